/*
 * Event object recording which action button, CANCELAR or OK, was pressed.
 */
package in.galvador.android.atroveran.events;

public class ActionButtonEvent {

    public enum Action {
        CANCELAR,
        OK
    }

    public final Action action;

    public ActionButtonEvent(Action action) {
        this.action = action;
    }
}
