/*
 * Declares a single setter for an animation's speed, taking a float.
 */
package app.feedback.progress;

public  interface AnimationSpeedControl {
    void setAnimationSpeed(float speed);
}
