/*
 * AgeDialog calls onAge once, from OK, with a value from 1 to 100.
 */
package com.alvilio.interfaces;

/**
 * Gets the age the user picked in the age dialog.
 */
public interface AgeInterface {
    void onAge(int age);
}
