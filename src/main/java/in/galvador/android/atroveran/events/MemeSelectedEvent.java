/*
 * Event object whose int meme MainMemesFragment passes to SelectedMemeFragment.getInstance.
 */
package in.galvador.android.atroveran.events;

public class MemeSelectedEvent {
    public final int meme;

    public MemeSelectedEvent(int meme) {
        this.meme = meme;
    }
}
