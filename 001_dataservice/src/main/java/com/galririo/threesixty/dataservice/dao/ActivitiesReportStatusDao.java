/*
 * Holds the progress state of a tracked run at two levels: an outer count (currentProcessApp of
 * totalProcessApp, with currentPercentage) and a second count (subCurrentTask of subTotalTask,
 * with subPercentage). It also keeps start, finish and last-update times, the creating user, a
 * message and a status code. Every member is a plain field with one getter and one setter. Nothing
 * here derives a percentage from its counters or checks that a current value stays within its
 * total, so callers must keep each pair consistent themselves.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ActivitiesReportStatusDao extends BaseDAO implements Serializable {

    /**
     * Fixed serialization id, so serialized instances still deserialize after a recompile as long
     * as the fields stay compatible; changing the value makes earlier streams fail.
     */
    private static final long serialVersionUID = -5520866916045532403L;

    private Date startedTime;
    private String createdUser;
    /**
     * All numeric fields are wrapper types, so an unset value is null rather than 0, and unboxing
     * one in int arithmetic throws NullPointerException.
     */
    private BigDecimal currentPercentage;
    private Integer currentProcessApp;
    private Integer totalProcessApp;
    /**
     * Kept apart from currentPercentage; setting one never updates the other.
     */
    private BigDecimal subPercentage;
    private Integer subCurrentTask;
    private Integer subTotalTask;
    private Date finishTime;
    private Date lastUpdatedTime;
    private String message;
    private Integer status;

    public Date getStartedTime() {
        return startedTime;
    }

    public void setStartedTime(Date startedTime) {
        this.startedTime = startedTime;
    }

    public String getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    public BigDecimal getCurrentPercentage() {
        return currentPercentage;
    }

    public void setCurrentPercentage(BigDecimal currentPercentage) {
        this.currentPercentage = currentPercentage;
    }

    public BigDecimal getSubPercentage() {
        return subPercentage;
    }

    public void setSubPercentage(BigDecimal subPercentage) {
        this.subPercentage = subPercentage;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Date getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(Date lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCurrentProcessApp() {
        return currentProcessApp;
    }

    public void setCurrentProcessApp(Integer currentProcessApp) {
        this.currentProcessApp = currentProcessApp;
    }

    public Integer getTotalProcessApp() {
        return totalProcessApp;
    }

    public void setTotalProcessApp(Integer totalProcessApp) {
        this.totalProcessApp = totalProcessApp;
    }

    public Integer getSubCurrentTask() {
        return subCurrentTask;
    }

    public void setSubCurrentTask(Integer subCurrentTask) {
        this.subCurrentTask = subCurrentTask;
    }

    public Integer getSubTotalTask() {
        return subTotalTask;
    }

    public void setSubTotalTask(Integer subTotalTask) {
        this.subTotalTask = subTotalTask;
    }
}
