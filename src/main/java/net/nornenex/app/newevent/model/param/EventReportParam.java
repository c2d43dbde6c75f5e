/*
 * Carries an event id and a report type as ints. The only constructor requires both, so there is
 * no no-argument construction; the setters can change either value afterwards.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

public class EventReportParam extends BaseParam {

    private int eventID;
    private int reportType;

    public EventReportParam(int eventID, int reportType)
    {
        this.eventID = eventID;
        this.reportType = reportType;
    }

    public int getEventID()
    {
        return eventID;
    }

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public int getReportType()
    {
        return reportType;
    }

    public void setReportType(int reportType)
    {
        this.reportType = reportType;
    }


}
