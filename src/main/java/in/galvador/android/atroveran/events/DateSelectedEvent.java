/*
 * Event object holding one selected Date, fixed at construction.
 */
package in.galvador.android.atroveran.events;

import java.util.Date;

public class DateSelectedEvent {
    public final Date selectedDate;

    public DateSelectedEvent(Date selectedDate) {
        this.selectedDate = selectedDate;
    }
}
