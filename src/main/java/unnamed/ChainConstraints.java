/*
 * Turns each precomputed chain of layout widgets into solver constraints along one axis.
 * applyChains picks the host's horizontal or vertical chain array and calls compute on each chain
 * before handing it to applyChain. applyChain links each widget to its neighbours, bounds the
 * chain's ends, divides space among match-constraint widgets by weight, and then positions the
 * visible widgets according to the chain style. Orientation 0 uses anchor slots 0 and 1 and any
 * other orientation uses slots 2 and 3, so S[offset] serves as a widget's begin anchor and
 * S[offset + 1] as its end anchor on that axis.
 */
package unnamed;

import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class ChainConstraints {
    /**
     * Reads the head, last, first-visible and last-visible widgets and the weight totals, which
     * compute must already have filled in. The style widget's C0 or D0 selects spread (0), spread
     * inside (1) or packed (2); with any other value the style-specific positioning is skipped
     * unless only one widget is visible.
     */
    public static void applyChain(LayoutHost layoutHost, ConstraintSolver solver, int orientation, int offset,
                                  ChainGroup chain) {
        ConstraintWidget head = chain.head;
        ConstraintWidget last = chain.last;
        ConstraintWidget firstVisible = chain.firstVisible;
        ConstraintWidget lastVisible = chain.lastVisible;
        ConstraintWidget styleWidget = chain.styleWidget;
        float totalWeight = chain.totalWeight;
        // When the host wraps its content on this axis, each widget's begin is tied to the host's
        // begin and the host's end to the last widget's end, so the host's size follows the chain.
        boolean isWrapContent = layoutHost.V[orientation] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        int chainStyle = orientation == 0 ? styleWidget.C0 : styleWidget.D0;
        boolean isSpread = chainStyle == 0;
        boolean isSpreadInside = chainStyle == 1;
        boolean isPacked = chainStyle == 2;

        // Connect every widget of the chain to its neighbours.
        ConstraintWidget widget = head;
        boolean done = false;
        // The walk moves on only while the next widget's begin anchor points back at the current
        // widget, so a one-way connection ends the chain at that point.
        while (!done) {
            ConstraintWidget next = null;
            ConstraintAnchor begin = widget.S[offset];
            int strength = isPacked ? 1 : 4;
            int margin = begin.f();
            ConstraintWidget.DimensionBehaviour matchConstraint = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
            boolean isMatchConstraint = widget.V[orientation] == matchConstraint && widget.s[orientation] == 0;
            // The gap before a non-head widget is its own begin margin plus the end margin of the
            // anchor it targets; for example, margins 8 and 4 give a gap of 12.
            if (begin.f != null && widget != head) {
                margin += begin.f.f();
            }
            if (isPacked && widget != head && widget != firstVisible) {
                strength = 8;
            }
            // Each linked begin gets both an equality and a greater-or-equal constraint at that
            // margin. The equality uses strength 6 for the first visible widget and 8 for the
            // others, and an unsized match-constraint widget outside a packed chain gets strength
            // 5 for its lower bound.
            if (begin.f != null) {
                if (widget == firstVisible) {
                    solver.addEquality(begin.i, begin.f.i, margin, 6);
                } else {
                    solver.addEquality(begin.i, begin.f.i, margin, 8);
                }
                int greaterStrength = isMatchConstraint && !isPacked ? 5 : strength;
                solver.addGreaterEquality(begin.i, begin.f.i, margin, greaterStrength);
            }
            if (isWrapContent) {
                // In wrap-content mode, a match-constraint widget whose T() is not 8 has its end
                // tied to its begin with a margin of 0 at strength 5.
                if (widget.T() != 8 && widget.V[orientation] == matchConstraint) {
                    ConstraintAnchor[] anchors = widget.S;
                    solver.addEquality(anchors[offset + 1].i, anchors[offset].i, 0, 5);
                }
                solver.addEquality(widget.S[offset].i, layoutHost.S[offset].i, 0, 8);
            }
            ConstraintAnchor nextTarget = widget.S[offset + 1].f;
            if (nextTarget != null) {
                ConstraintWidget candidate = nextTarget.d;
                ConstraintAnchor[] anchors = candidate.S;
                if (anchors[offset].f != null && anchors[offset].f.d == widget) {
                    next = candidate;
                }
            }
            if (next != null) {
                widget = next;
            } else {
                done = true;
            }
        }

        // Bounds the last visible widget's end against its target, negating the end margin because
        // the end sits before that target. A greater-or-equal bound is added only when the target
        // belongs to the host, at strength 5 for an unsized match-constraint end outside a packed
        // chain and at strength 4 for a packed chain.
        if (lastVisible != null) {
            int endIndex = offset + 1;
            if (last.S[endIndex].f != null) {
                ConstraintAnchor end = lastVisible.S[endIndex];
                boolean isMatchConstraint = lastVisible.V[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && lastVisible.s[orientation] == 0;
                if (isMatchConstraint && !isPacked && end.f.d == layoutHost) {
                    solver.addGreaterEquality(end.i, end.f.i, -end.f(), 5);
                } else if (isPacked && end.f.d == layoutHost) {
                    solver.addGreaterEquality(end.i, end.f.i, -end.f(), 4);
                }
                // Whenever the last widget's end anchor has a target, this upper bound is added at
                // strength 6.
                solver.addLowerEquality(end.i, last.S[endIndex].f.i, -end.f(), 6);
            }
        }
        if (isWrapContent) {
            int endIndex = offset + 1;
            // Ties the host's end to the last widget's end using that anchor's margin, so the
            // wrapped host grows with the chain.
            solver.addEquality(layoutHost.S[endIndex].i, last.S[endIndex].i, last.S[endIndex].f(), 8);
        }

        // Distribute the match-constraint widgets by their weights.
        ArrayList<ConstraintWidget> matchWidgets = chain.matchWidgets;
        // Weight rows are built only when there are two or more match-constraint widgets.
        if (matchWidgets != null) {
            int size = matchWidgets.size();
            if (size > 1) {
                // If some weight is negative and the chain is not fully weighted, the divisor
                // becomes the match-constraint count, because each negative weight is counted as 1
                // below; for example, three match widgets give a divisor of 3.
                float totalWeights = chain.hasNegativeWeight && !chain.isFullyWeighted ? chain.matchCount : totalWeight;
                ConstraintWidget previous = null;
                float previousWeight = 0.0F;
                for (int index = 0; index < size; index++) {
                    ConstraintWidget match = matchWidgets.get(index);
                    float weight = match.G0[orientation];
                    // In a fully weighted chain, a negative-weight widget only gets a non-negative
                    // size at strength 4 and is left out of the ratio rows.
                    if (weight < 0.0F) {
                        if (chain.isFullyWeighted) {
                            ConstraintAnchor[] anchors = match.S;
                            solver.addGreaterEquality(anchors[offset + 1].i, anchors[offset].i, 0, 4);
                            continue;
                        }
                        weight = 1.0F;
                    }
                    // A zero-weight widget gets only a non-negative size at strength 8 and is
                    // skipped during pairing, so weights 2, 0, 3 produce a single ratio row
                    // between the first and third widgets.
                    if (weight == 0.0F) {
                        ConstraintAnchor[] anchors = match.S;
                        solver.addGreaterEquality(anchors[offset + 1].i, anchors[offset].i, 0, 8);
                    } else {
                        // Each weighted widget is related to the previous weighted one by a
                        // dimension-ratio row built from both weights and the divisor; the first
                        // weighted widget only becomes the previous one for the next row.
                        if (previous != null) {
                            ConstraintAnchor[] previousAnchors = previous.S;
                            ConstraintAnchor[] anchors = match.S;
                            EquationRow row = solver.createRow();
                            row.setupDimensionRatio(previousWeight, totalWeights, weight,
                                    previousAnchors[offset].i, previousAnchors[offset + 1].i,
                                    anchors[offset].i, anchors[offset + 1].i);
                            solver.addRow(row);
                        }
                        previous = match;
                        previousWeight = weight;
                    }
                }
            }
        }

        // A single visible widget, or any packed chain, is centered as one block between the
        // head's begin target and the last widget's end target. The bias comes from the style
        // widget (k0 horizontally, l0 vertically) and the strength is 7. Nothing is added if
        // either target is missing.
        if (firstVisible != null && (firstVisible == lastVisible || isPacked)) {
            ConstraintAnchor begin = head.S[offset];
            int endIndex = offset + 1;
            ConstraintAnchor end = last.S[endIndex];
            SolverVariable beginTarget = begin.f != null ? begin.f.i : null;
            SolverVariable endTarget = end.f != null ? end.f.i : null;
            ConstraintAnchor firstAnchor = firstVisible.S[offset];
            ConstraintAnchor lastAnchor = lastVisible.S[endIndex];
            if (beginTarget != null && endTarget != null) {
                float bias = orientation == 0 ? styleWidget.k0 : styleWidget.l0;
                int beginMargin = firstAnchor.f();
                int endMargin = lastAnchor.f();
                solver.addCenterBias(firstAnchor.i, beginTarget, beginMargin, bias, endTarget, lastAnchor.i, endMargin, 7);
            }
        } else if (isSpread && firstVisible != null) {
            // Spread: each visible widget is centered at 0.5 between the end of the previous
            // visible widget (or the head's begin target for the first) and the begin of the next
            // visible widget (or the last widget's end target after the last).
            int matchCount = chain.matchCount;
            // When every counted widget is a match-constraint widget, the centering uses strength
            // 8 instead of 5; for example, widgetCount 3 with matchCount 3 gives 8, while a
            // matchCount of 0 never does.
            boolean applyFixedEquality = matchCount > 0 && chain.widgetCount == matchCount;
            ConstraintWidget current = firstVisible;
            ConstraintWidget previousVisible = current;
            ConstraintWidget next;
            for (; current != null; current = next) {
                // Skip widgets that are gone.
                for (next = current.I0[orientation]; next != null && next.T() == 8; next = next.I0[orientation]) {
                }
                if (next != null || current == lastVisible) {
                    ConstraintAnchor beginAnchor = current.S[offset];
                    SolverVariable begin = beginAnchor.i;
                    SolverVariable beginTarget = beginAnchor.f != null ? beginAnchor.f.i : null;
                    if (previousVisible != current) {
                        beginTarget = previousVisible.S[offset + 1].i;
                    } else if (current == firstVisible && previousVisible == current) {
                        ConstraintAnchor[] headAnchors = head.S;
                        beginTarget = headAnchors[offset].f != null ? headAnchors[offset].f.i : null;
                    }
                    int beginMargin = beginAnchor.f();
                    int endIndex = offset + 1;
                    int endMargin = current.S[endIndex].f();
                    ConstraintAnchor nextAnchor;
                    SolverVariable end;
                    SolverVariable nextBegin;
                    if (next != null) {
                        nextAnchor = next.S[offset];
                        nextBegin = nextAnchor.i;
                        end = current.S[endIndex].i;
                    } else {
                        nextAnchor = last.S[endIndex].f;
                        nextBegin = nextAnchor != null ? nextAnchor.i : null;
                        end = current.S[endIndex].i;
                    }
                    // Each gap adds both sides' margins (this widget's end margin plus the next
                    // begin margin, and this widget's begin margin plus the previous end margin),
                    // except that the first widget keeps only its own begin margin and the last
                    // visible widget only its own end margin.
                    if (nextAnchor != null) {
                        endMargin += nextAnchor.f();
                    }
                    if (previousVisible != null) {
                        beginMargin += previousVisible.S[endIndex].f();
                    }
                    if (begin != null && beginTarget != null && nextBegin != null && end != null) {
                        if (current == firstVisible) {
                            beginMargin = firstVisible.S[offset].f();
                        }
                        solver.addCenterBias(begin, beginTarget, beginMargin, 0.5F, nextBegin, end,
                                current == lastVisible ? lastVisible.S[endIndex].f() : endMargin,
                                applyFixedEquality ? 8 : 5);
                    }
                }
                // previousVisible advances only to widgets whose T() is not 8, so a skipped widget
                // never becomes a begin target.
                if (current.T() != 8) {
                    previousVisible = current;
                }
            }
        } else if (isSpreadInside && firstVisible != null) {
            // Spread inside: in this loop only interior visible widgets are centered between their
            // visible neighbours; the first and last visible widgets are bound to the chain's
            // outer targets after the loop.
            int matchCount = chain.matchCount;
            boolean applyFixedEquality = matchCount > 0 && chain.widgetCount == matchCount;
            ConstraintWidget current = firstVisible;
            ConstraintWidget previousVisible = current;
            ConstraintWidget next;
            for (; current != null; current = next) {
                // Skip widgets that are gone.
                for (next = current.I0[orientation]; next != null && next.T() == 8; next = next.I0[orientation]) {
                }
                if (current != firstVisible && current != lastVisible && next != null) {
                    // When the next visible widget is the last one, next is cleared, so the right
                    // side uses the last visible widget's begin and this widget's own end instead
                    // of a further neighbour.
                    if (next == lastVisible) {
                        next = null;
                    }
                    ConstraintAnchor beginAnchor = current.S[offset];
                    SolverVariable begin = beginAnchor.i;
                    SolverVariable beginTarget = beginAnchor.f != null ? beginAnchor.f.i : null;
                    ConstraintAnchor[] previousAnchors = previousVisible.S;
                    int endIndex = offset + 1;
                    beginTarget = previousAnchors[endIndex].i;
                    int beginMargin = beginAnchor.f();
                    int endMargin = current.S[endIndex].f();
                    ConstraintAnchor nextAnchor;
                    SolverVariable nextBegin;
                    SolverVariable nextBeginTarget;
                    if (next != null) {
                        nextAnchor = next.S[offset];
                        nextBegin = nextAnchor.i;
                        nextBeginTarget = nextAnchor.f != null ? nextAnchor.f.i : null;
                    } else {
                        nextAnchor = lastVisible.S[offset];
                        nextBegin = nextAnchor != null ? nextAnchor.i : null;
                        nextBeginTarget = current.S[endIndex].i;
                    }
                    if (nextAnchor != null) {
                        endMargin += nextAnchor.f();
                    }
                    // The left gap adds the previous visible widget's end margin to this widget's
                    // begin margin; for example, 4 + 8 gives 12.
                    int margin = previousVisible.S[endIndex].f() + beginMargin;
                    int strength = applyFixedEquality ? 8 : 4;
                    if (begin != null && beginTarget != null && nextBegin != null && nextBeginTarget != null) {
                        solver.addCenterBias(begin, beginTarget, margin, 0.5F, nextBegin, nextBeginTarget, endMargin, strength);
                    }
                }
                // For a widget whose T() is 8, the walk keeps the earlier widget as
                // previousVisible.
                if (current.T() == 8) {
                    current = previousVisible;
                }
                previousVisible = current;
            }
            ConstraintAnchor begin = firstVisible.S[offset];
            ConstraintAnchor beginTarget = head.S[offset].f;
            int endIndex = offset + 1;
            ConstraintAnchor end = lastVisible.S[endIndex];
            ConstraintAnchor endTarget = last.S[endIndex].f;
            // With more than one visible widget, the first is only held at or after the head's
            // begin target; with exactly one, it is centered at 0.5 between both outer targets,
            // provided the end target exists.
            if (beginTarget != null) {
                if (firstVisible != lastVisible) {
                    solver.addGreaterEquality(begin.i, beginTarget.i, begin.f(), 5);
                } else if (endTarget != null) {
                    solver.addCenterBias(begin.i, beginTarget.i, begin.f(), 0.5F, end.i, endTarget.i, end.f(), 5);
                }
            }
            // The last visible end is bounded against the last widget's end target, again with the
            // negated end margin.
            if (endTarget != null && firstVisible != lastVisible) {
                solver.addGreaterEquality(end.i, endTarget.i, -end.f(), 5);
            }
        }

        // Center the visible widgets between the chain's outer targets.
        if ((isSpread || isSpreadInside) && firstVisible != null && firstVisible != lastVisible) {
            // For spread styles with several visible widgets, the run from the first to the last
            // visible widget is also centered at 0.5 between the outer targets at strength 5.
            ConstraintAnchor[] firstAnchors = firstVisible.S;
            ConstraintAnchor begin = firstAnchors[offset];
            int endIndex = offset + 1;
            ConstraintAnchor end = lastVisible.S[endIndex];
            SolverVariable beginTarget = begin.f != null ? begin.f.i : null;
            SolverVariable endTarget = end.f != null ? end.f.i : null;
            // When trailing widgets follow the last visible one, the end target is taken from the
            // last widget's end anchor instead.
            if (last != lastVisible) {
                ConstraintAnchor lastTarget = last.S[endIndex].f;
                endTarget = lastTarget != null ? lastTarget.i : null;
            }
            if (firstVisible == lastVisible) {
                begin = firstAnchors[offset];
                end = firstAnchors[endIndex];
            }
            if (beginTarget != null && endTarget != null) {
                int beginMargin = begin.f();
                int endMargin = lastVisible.S[endIndex].f();
                solver.addCenterBias(begin.i, beginTarget, beginMargin, 0.5F, endTarget, end.i, endMargin, 5);
            }
        }
    }

    /**
     * Only the first chainCount entries of the host's array are used, and compute runs on each of
     * them even if the chain is filtered out. A null widget list applies every chain; otherwise
     * only chains whose head is in the list are applied.
     */
    public static void applyChains(LayoutHost layoutHost, ConstraintSolver solver, ArrayList<ConstraintWidget> widgets, int orientation) {
        int index = 0;
        int chainCount;
        ChainGroup[] chains;
        int offset;
        if (orientation == 0) {
            chainCount = layoutHost.horizontalChainCount;
            chains = layoutHost.horizontalChains;
            offset = 0;
        } else {
            chainCount = layoutHost.verticalChainCount;
            chains = layoutHost.verticalChains;
            offset = 2;
        }
        for (; index < chainCount; index++) {
            ChainGroup chain = chains[index];
            chain.compute();
            if (widgets == null || widgets.contains(chain.head)) {
                applyChain(layoutHost, solver, orientation, offset, chain);
            }
        }
    }
}
