/*
 * Declares setters for a progress bar's maximum and current value.
 */
package app.feedback.progress;

public  interface ProgressBarControl {
    void setMax(int max);

    void setProgress(int progress);
}
