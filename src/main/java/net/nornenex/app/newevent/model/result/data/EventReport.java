/*
 * Serializable, table-mapped report against an event, for the event_report table keyed by eventID,
 * with an int report type and free-text report content as columns.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;

@Table(name = "event_report")
public class EventReport implements Serializable {

    @Id
    @Column(lenght = 0, type = "", name = "eventID")
    private int    eventID;

    // 举报类型
    @Column(lenght = 0, type = "", name = "reportType")
    private int    reportType;

    // 举报内容
    @Column(lenght = 0, type = "", name = "report")
    private String report;

    /**
     * Java serialization version for this class; changing it breaks the deserializing of instances
     * written with the old value.
     */
    private static final long serialVersionUID = 7866924386405322603L;

    /**
     * @return eventID
     * @see EventReport#eventID
     */
    public int getEventID() {
        return eventID;
    }

    /**
     * @param eventID
     * @see EventReport#eventID
     */
    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    /**
     * @return reportType
     * @see EventReport#reportType
     */
    public int getReportType() {
        return reportType;
    }

    /**
     * @param reportType
     * @see EventReport#reportType
     */
    public void setReportType(int reportType) {
        // Any int is accepted; this setter checks no range of report types.
        this.reportType = reportType;
    }

    /**
     * @return report
     * @see EventReport#report
     */
    public String getReport() {
        return report;
    }

    /**
     * @param report
     * @see EventReport#report
     */
    public void setReport(String report) {
        this.report = report;
    }
}
