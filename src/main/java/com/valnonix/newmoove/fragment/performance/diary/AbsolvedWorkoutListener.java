/*
 * Invoked by the review and add-workout fragments after a successful send.
 */
package com.valnonix.newmoove.fragment.performance.diary;

public interface AbsolvedWorkoutListener {
    void reload();
}
