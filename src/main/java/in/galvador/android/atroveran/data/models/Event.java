/*
 * Maps one row of the Events table through ORMLite annotations, with each public field stored in
 * the column named by its matching COL_ constant. Queries elsewhere can use those constants
 * instead of literal column names. ID is assigned by the database on insert, TYPE is stored as an
 * integer, and both dates are stored as long millisecond values.
 */
package in.galvador.android.atroveran.data.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = Event.TABLE_NAME)
public class Event {

    /**
     * TYPE is persisted with ENUM_INTEGER, which stores each constant's ordinal, so reordering or
     * inserting constants here changes the meaning of rows already saved; add new ones at the end.
     */
    public enum EventType {
        PERIOD,
        PILL,
        RELATIONSHIP,
        TBG,
        MEDICAL,
        NOTE,
        FERTIL
    }

    public static final String TABLE_NAME = "Events";

    public static final String COL_ID = "ID";
    public static final String COL_DAY = "DAY";
    public static final String COL_TYPE = "TYPE";
    public static final String COL_TIME = "TIME";
    public static final String COL_DESCRIPTION = "DESCRIPTION";
    public static final String COL_DATE_START = "DATE_START";
    public static final String COL_DATE_END = "DATE_END";
    public static final String COL_TEMPERATURE = "TEMPERATURE";
    public static final String COL_EVENTO_REF = "EVENTO_REF";
    public static final String COL_PILL_REF = "PILL_REF";
    public static final String COL_DONE = "DONE";
    public static final String COL_CALENDAR = "CALENDAR_ID";
    public static final String COL_ALERTA = "ALERTA";

    @DatabaseField(generatedId = true, columnName = COL_ID, canBeNull = false)
    public long ID;

    @DatabaseField(dataType = DataType.ENUM_INTEGER, canBeNull = false, columnName = COL_TYPE)
    public EventType TYPE;

    @DatabaseField(columnName = COL_DAY)
    public int DAY;

    @DatabaseField(columnName = COL_TIME)
    public String TIME;

    @DatabaseField(columnName = COL_DESCRIPTION)
    public String DESCRIPTION;

    @DatabaseField(dataType = DataType.DATE_LONG, canBeNull = false, columnName = COL_DATE_START)
    public Date DATE_START;

    /**
     * Unlike DATE_START, DATE_END has no canBeNull constraint, so a row may be saved without an
     * end date.
     */
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COL_DATE_END)
    public Date DATE_END;

    /**
     * TEMPERATURE and the fields after it are primitives, so an unset value is stored as 0 or
     * false rather than null.
     */
    @DatabaseField(columnName = COL_TEMPERATURE)
    public float TEMPERATURE;

    @DatabaseField(columnName = COL_EVENTO_REF)
    public long EVENTO_REF;

    @DatabaseField(columnName = COL_PILL_REF)
    public long PILL_REF;

    @DatabaseField(columnName = COL_DONE)
    public boolean DONE;

    @DatabaseField(columnName = COL_CALENDAR)
    public long CALENDAR_ID;

    @DatabaseField(columnName = COL_ALERTA)
    public boolean ALERTA;

}
