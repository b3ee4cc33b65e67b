/*
 * Event object holding an hour of day and a minute, both fixed at construction.
 */
package in.galvador.android.atroveran.events;

public class TimePickerEvent {

    public final int hourOfDay;
    public final int minute;

    public TimePickerEvent(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }
}
