/*
 * Event object pairing an int value with the id of its view.
 */
package in.galvador.android.atroveran.events;

public class NumberPickerEvent {
    public final int value;
    public final int view_id;

    public NumberPickerEvent(int value, int view_id) {
        this.view_id = view_id;
        this.value = value;
    }
}
