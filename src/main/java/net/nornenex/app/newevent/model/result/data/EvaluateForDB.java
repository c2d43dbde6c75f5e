/*
 * Table-mapped form of an event evaluation, for the evaluate table keyed by eventID, with
 * safeLevel, finalcialLevel and enviromentLevel as float columns. It has the same three levels as
 * Evaluate but no comments list, so only the scores map to columns.
 */
package net.nornenex.app.newevent.model.result.data;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;

/**
 * 活动评估
 */
@Table(name = "evaluate")
public class EvaluateForDB {
    /**
     * eventID is the row key; as an int it defaults to 0 when it is never set.
     */
    @Id
    @Column(lenght = 0, type = "", name = "eventID")
    private int eventID;

    // 安全
    @Column(lenght = 0, type = "", name = "safeLevel")
    private float      safeLevel;

    // 花费
    @Column(lenght = 0, type = "", name = "finalcialLevel")
    private float      finalcialLevel;

    // 环境
    @Column(lenght = 0, type = "", name = "enviromentLevel")
    private float      enviromentLevel;

    /**
     * @return eventID
     * @see EvaluateForDB#eventID
     */
    public int getEventID() {
        return eventID;
    }

    /**
     * @param eventID
     * @see EvaluateForDB#eventID
     */
    public void setEventID(int eventID) {
        // Setting the key picks which event's evaluate row this instance maps to.
        this.eventID = eventID;
    }

    /**
     * @return safeLevel
     * @see Evaluate#safeLevel
     */
    public float getSafeLevel() {
        // A level that was never set reads as 0.0f, which cannot be told apart from a stored score
        // of zero.
        return safeLevel;
    }
    /**
     * @param safeLevel
     * @see Evaluate#safeLevel
     */
    public void setSafeLevel(float safeLevel) {
        this.safeLevel = safeLevel;
    }
    /**
     * @return finalcialLevel
     * @see Evaluate#finalcialLevel
     */
    public float getFinalcialLevel() {
        return finalcialLevel;
    }
    /**
     * @param finalcialLevel
     * @see Evaluate#finalcialLevel
     */
    public void setFinalcialLevel(float finalcialLevel) {
        this.finalcialLevel = finalcialLevel;
    }
    /**
     * @return enviromentLevel
     * @see Evaluate#enviromentLevel
     */
    public float getEnviromentLevel() {
        return enviromentLevel;
    }
    /**
     * @param enviromentLevel
     * @see Evaluate#enviromentLevel
     */
    public void setEnviromentLevel(float enviromentLevel) {
        this.enviromentLevel = enviromentLevel;
    }

}
