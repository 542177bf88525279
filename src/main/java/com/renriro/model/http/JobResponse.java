/*
 * Gson keeps only job and progress; the answer's other key is dropped.
 */
package com.renriro.model.http;

/**
 * The answer of GET api/job; the sample in Job shows its three keys.
 */
public class JobResponse {

    private Job job;

    private Progress progress;

    public Job getJob() {
        return job;
    }

    public Progress getProgress() {
        return progress;
    }
}
