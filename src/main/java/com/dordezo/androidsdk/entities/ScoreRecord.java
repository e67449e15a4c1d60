package com.dordezo.androidsdk.entities;

/**
 * Plain result holder; score is not derived from correct and total here.
 */
public class ScoreRecord {
    public double score;
    public int correct;
    public int total;
}
