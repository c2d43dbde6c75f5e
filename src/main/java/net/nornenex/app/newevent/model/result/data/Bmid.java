/*
 * Carries one int, bmID, which the core DAO annotations mark as the id column of that name; no
 * table is declared for this type.
 */
package net.nornenex.app.newevent.model.result.data;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;

public class Bmid {
    @Id
    @Column(lenght = 0, type = "", name = "bmID")
    private int bmID;

    /**
     * @return bmID
     * @see Bmid#bmID
     */
    public int getBmID() {
        return bmID;
    }

    /**
     * @param bmID
     * @see Bmid#bmID
     */
    public void setBmID(int bmID) {
        this.bmID = bmID;
    }

}
