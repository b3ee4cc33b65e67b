/*
 * Event object whose view_id MainPreferencesFragment switches on to choose a screen.
 */
package in.galvador.android.atroveran.events;

public class MenuPreferenceEvent {
    public final int view_id;

    public MenuPreferenceEvent(int view_id) {
        this.view_id = view_id;
    }
}
