/*
 * Event object carrying one needPop flag, fixed at construction.
 */
package in.galvador.android.atroveran.events;

public class CalendarUpdatedEvent {
    public final boolean needPop;

    public CalendarUpdatedEvent(boolean needPop) {
        this.needPop = needPop;
    }
}
