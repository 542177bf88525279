/*
 * Mutable holder grouping the current job, temperature and progress objects. Each field stays null
 * until its setter runs, and each getter returns the same reference its setter stored.
 */
package com.renriro.model.websocket;

import com.renriro.model.http.Job;
import com.renriro.model.http.Progress;
import com.renriro.model.http.Temperature;

public class Current {

    private Job job;
    private Temperature temperature;
    private Progress progress;

    public Job getJob() {
        return job;
    }

    public void setJob(final Job job) {
        this.job = job;
    }

    public void setTemperature(Temperature temperature) {
        this.temperature = temperature;
    }

    public Temperature getTemperature() {
        return temperature;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
