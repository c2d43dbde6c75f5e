package net.nornenex.app.newevent.model.result.data;

import java.util.List;

/**
 * 活动评估
 */
public class Evaluate {
    // 安全
    private float      safeLevel;
    // 花费
    private float      finalcialLevel;
    // 环境
    private float      enviromentLevel;
    // 评论
    private List<Comment> comments;
    /**
     * @return safeLevel
     * @see Evaluate#safeLevel
     */
    public float getSafeLevel() {
        // The three levels are floats that default to 0.0, so an unset level cannot be told apart
        // from one scored zero.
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
    /**
     * @return comments
     * @see Evaluate#comments
     */
    public List<Comment> getComments() {
        // Returns the stored list itself; it is null until setComments runs, and edits made
        // through it change this object.
        return comments;
    }
    /**
     * @param comments
     * @see Evaluate#comments
     */
    public void setComments(List<Comment> comments) {
        // Keeps the caller's list reference and does not copy it.
        this.comments = comments;
    }

}
