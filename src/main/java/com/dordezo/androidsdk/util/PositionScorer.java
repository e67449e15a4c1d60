/*
 * Scores user marks against target flags. Each mark gets a list of the flags lying within 0.12 of
 * it, and a constraint pass decides which marks count as hits, removing a flag from other marks
 * once it is assigned. resolveUnique settles marks with zero or one candidate; for candidate
 * counts 2 to 5, eliminatePairs and eliminateSingles settle further marks and rerun it. Each mark
 * settled as correct earns 20 points, capped at 100.
 */
package com.dordezo.androidsdk.util;

import com.dordezo.wap.dto.sdk.entities.PositionDto;
import com.dordezo.androidsdk.util.log.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * Tool to compare clicked positions to desired positions.
 */
public class PositionScorer {

    private final static Logger LOG = new Logger(PositionScorer.class.getSimpleName());

    public static int computeScore(List<PositionDto> userPositions, List<PositionDto> flagPositions) {
        int score;
        if (userPositions.size() == 0) {
            // no marks placed by user
            score = 0;
        } else {
            // correct[i] stays null while mark i is undecided, then becomes true for a hit or
            // false for a miss. rings.get(i) holds mark i's remaining candidate flag indices, so
            // both are indexed by user position.
            Boolean[] correct = new Boolean[userPositions.size()];
            LinkedList<LinkedList<Integer>> rings = new LinkedList<>();
            for (PositionDto userPosition : userPositions) {
                LOG.debug("Checking point " + userPosition.getX() + "x" + userPosition.getY());
                LinkedList<Integer> ring = new LinkedList<>();
                for (PositionDto flagPosition : flagPositions) {
                    LOG.debug("Comparing with " + flagPosition.getX() + "x" + flagPosition.getY());
                    double distance = Math.sqrt(
                            Math.pow((flagPosition.getX() - userPosition.getX()), 2) +
                                    Math.pow((flagPosition.getY() - userPosition.getY()), 2));
                    LOG.debug("Distance is " + distance);
                    // Strictly less than 0.12 in Euclidean distance, so a flag 0.1 away on both
                    // axes (about 0.141) is outside.
                    if (distance < 0.12) {
                        // The ring stores indices into flagPositions, which is what the later
                        // removals compare.
                        ring.add(flagPositions.indexOf(flagPosition));
                    }
                }
                rings.add(ring);
            }

            // Example: two marks both near only flag 0 give rings [0] and [0]. Mark 0 becomes true
            // and flag 0 is removed from mark 1, whose empty ring then makes it false, so the
            // score is 20.
            rings = resolveUnique(rings, correct);

            // Groups larger than 5 are never processed, so a mark whose ring stays above five
            // entries remains null.
            for (int i = 2; i <= 5; i++) {
                // still elements with i unknown?
                while (hasPendingGroup(rings, i, correct)) {

                    // eliminate X pairs
                    rings = eliminatePairs(rings, i, correct);

                    // eliminate X singles
                    rings = eliminateSingles(rings, i, correct);

                    // redo i - 1 if available
                    if (i > 2 && hasPendingGroup(rings, i - 1, correct)) {
                        // Stepping back lets the while loop clear groups of size i-1 created by
                        // the removals; afterwards the for loop's i++ returns to size i.
                        i--;
                    }
                }
            }

            score = 0;
            for (int i = 0; i < correct.length; i++) {
                if (correct[i] == null) {
                    // NOT evaluated, adds no score for that position
                    LOG.debug("correct[" + i + "] was null");
                } else if (correct[i]) {
                    // Only true counts, so five hits already reach 100 and the cap stops more from
                    // raising it.
                    score += 20;
                } else {
                    score += 0;
                }
            }
            if (score < 0) {
                score = 0;
            } else if (score > 100) {
                score = 100;
            }
        }
        return score;
    }

    private static LinkedList<LinkedList<Integer>> resolveUnique(
            LinkedList<LinkedList<Integer>> rings,
            Boolean[] correct) {
        // still hope on improvement?
        boolean hope = true;
        // Repeats while a pass removed some candidate, since a removal can shrink another ring to
        // one or zero entries.
        while (hope) {
            hope = false;
            // still elements with 1 unknown?
            for (int i = 0; i < correct.length; i++) {
                if (correct[i] == null) {
                    LinkedList<Integer> candidates = rings.get(i);
                    if (candidates.size() == 0) {
                        correct[i] = false;
                    } else if (candidates.size() == 1) {
                        correct[i] = true;
                        // remove this one from other elements
                        for (int j = 0; j < rings.size(); j++) {
                            LinkedList<Integer> otherCandidates = rings.get(j);
                            // Only undecided rings are pruned. Mark i is already true, so its own
                            // ring is left as it is.
                            if (correct[j] == null && otherCandidates.contains(candidates.get(0))) {
                                otherCandidates.remove(candidates.get(0));
                                hope = true;
                            }
                        }
                    }
                }
            }
        }
        // we gave up, have no 1 left
        return rings;
    }

    /**
     * Two undecided marks with identical rings of size i are both taken as hits. The first two
     * flag indices of that ring are then removed from every other undecided ring, and
     * resolveUnique is rerun.
     */
    private static LinkedList<LinkedList<Integer>> eliminatePairs(
            LinkedList<LinkedList<Integer>> rings,
            int i,
            Boolean[] correct) {
        for (int elem1 = 0; elem1 < correct.length; elem1++) {
            if (correct[elem1] == null) {
                LinkedList<Integer> candidates = rings.get(elem1);
                if (candidates.size() == i) {
                    // search duplicate
                    for (int elem2 = 0; elem2 < rings.size(); elem2++) {
                        if (elem2 == elem1) {
                            continue;
                        } else if (correct[elem2] == null) {
                            LinkedList<Integer> twinCandidates = rings.get(elem2);
                            if (twinCandidates.size() == i && twinCandidates.equals(candidates)) {
                                // found duplicate
                                correct[elem1] = true;
                                correct[elem2] = true;

                                // remove this one from other elements
                                for (int k = 0; k < rings.size(); k++) {
                                    if (correct[k] == null) {
                                        LinkedList<Integer> otherCandidates = rings.get(k);
                                        if (otherCandidates.contains(candidates.get(0))) {
                                            otherCandidates.remove(candidates.get(0));
                                        }
                                        if (otherCandidates.contains(candidates.get(1))) {
                                            otherCandidates.remove(candidates.get(1));
                                        }
                                    }
                                }

                                // redo uniques
                                rings = resolveUnique(rings, correct);
                            }
                        }
                    }
                }
            }
        }
        return rings;
    }

    /**
     * Takes each undecided mark with exactly i candidates as a hit, removes only its first
     * candidate from other undecided rings, and reruns resolveUnique after each one.
     */
    private static LinkedList<LinkedList<Integer>> eliminateSingles(
            LinkedList<LinkedList<Integer>> rings,
            int i,
            Boolean[] correct) {
        for (int elem1 = 0; elem1 < correct.length; elem1++) {
            if (correct[elem1] == null) {
                LinkedList<Integer> candidates = rings.get(elem1);
                if (candidates.size() == i) {
                    // recognize elem1
                    correct[elem1] = true;

                    // remove elem1 from others
                    for (int elem2 = 0; elem2 < rings.size(); elem2++) {
                        LinkedList<Integer> otherCandidates = rings.get(elem2);
                        if (correct[elem2] == null && otherCandidates.contains(candidates.get(0))) {
                            otherCandidates.remove(candidates.get(0));
                        }
                    }

                    // redo uniques
                    rings = resolveUnique(rings, correct);
                }
            }
        }
        return rings;
    }

    /**
     * True if some undecided mark has exactly i candidates left.
     */
    private static boolean hasPendingGroup(
            LinkedList<LinkedList<Integer>> rings,
            int i,
            Boolean[] correct) {
        boolean found = false;
        for (int elem1 = 0; elem1 < correct.length; elem1++) {
            if (correct[elem1] == null) {
                LinkedList<Integer> candidates = rings.get(elem1);
                if (candidates.size() == i) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
}
