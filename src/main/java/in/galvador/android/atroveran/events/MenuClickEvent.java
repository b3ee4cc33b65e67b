/*
 * Event object holding one view id, fixed at construction.
 */
package in.galvador.android.atroveran.events;

public class MenuClickEvent {
    public final int view_id;

    public MenuClickEvent(int view_id) {
        this.view_id = view_id;
    }
}
