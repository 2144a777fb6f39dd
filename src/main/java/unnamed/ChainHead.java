package unnamed;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Contains information about all the widgets in one chain
 */
public class ChainHead {
  public boolean isFinished;
  public ConstraintWidget lastWidget;
  public ConstraintWidget headWidget;
  public ConstraintWidget firstVisibleWidget;
  public ConstraintWidget lastVisibleWidget;
  public ConstraintWidget firstMatchWidget;
  public ConstraintWidget lastMatchWidget;
  public int orientation;
  public int visibleWidgets;
  public int widgetsCount;
  public int widgetsMatchCount;
  public float totalWeight = 0;
  public boolean hasRatio;
  public boolean hasDefinedWeight;
  public boolean hasComplexMatchWeights;
  public int totalSize;
  public int totalMargins;
  public ConstraintWidget mOwner;
  public boolean useHead = false;
  public boolean isOptimized;

  public ChainHead(ConstraintWidget first, int orientation, boolean isRtl) {
    mOwner = first;
    this.orientation = orientation;
    useHead = isRtl;
  }

  /**
   * Widgets whose T() is 8 never qualify. Only s values 0 and 3 count here, while the chain count
   * below also accepts 2.
   */
  public static boolean isMatchConstrained(ConstraintWidget widget, int orientation) {
    return widget.T() != 8
        && widget.V[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
        && (widget.s[orientation] == 0
        || widget.s[orientation] == 3);
  }

  /**
   * Runs the walk at most once. The counters only grow, so a second walk would double every total.
   */
  public void define() {
    if (!isFinished) {
      defineChainProperties();
    }
    isFinished = true;
  }

  /**
   * Walks from mOwner and moves to the next widget only while the link between the two is mutual.
   * The first widget without a link back ends the chain.
   */
  public final void defineChainProperties() {
    // Orientation 0 uses entries 0 and 1 of S and V; orientation 1 uses entries 2 and 3.
    int offset = orientation * 2;
    ConstraintWidget previousPartOfChain = mOwner;
    boolean done = false;
    ConstraintWidget widget = mOwner;
    isOptimized = true;
    while (!done) {
      widgetsCount++;
      ConstraintWidget next = null;

      // Clears links from any earlier walk so stale neighbours are not kept.
      widget.I0[orientation] = null;
      widget.H0[orientation] = null;
      if (widget.T() != 8) {
        visibleWidgets++;
        if (widget.v(orientation)
            != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
          // Match-constraint widgets add only their margins, not their size.
          totalSize += widget.F(orientation);
        }

        totalSize += widget.S[offset].f();
        totalSize += widget.S[offset + 1].f();
        totalMargins += widget.S[offset].f();
        totalMargins += widget.S[offset + 1].f();

        if (firstVisibleWidget == null) {
          firstVisibleWidget = widget;
        }
        lastVisibleWidget = widget;

        if (widget.V[orientation]
            == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
          if (widget.s[orientation] == 0
              || widget.s[orientation] == 3
              || widget.s[orientation] == 2) {
            widgetsMatchCount++;
            float weight = widget.G0[orientation];
            // Zero or negative weights are left out of totalWeight.
            if (weight > 0) {
              totalWeight += widget.G0[orientation];
            }

            if (isMatchConstrained(widget, orientation)) {
              // A negative weight sets hasDefinedWeight; zero or a positive weight sets
              // hasComplexMatchWeights.
              if (weight < 0) {
                hasDefinedWeight = true;
              } else {
                hasComplexMatchWeights = true;
              }
              if (mWeightedMatchConstraintsWidgets == null) {
                mWeightedMatchConstraintsWidgets = new ArrayList<>();
              }
              mWeightedMatchConstraintsWidgets.add(widget);
            }
            if (firstMatchWidget == null) {
              firstMatchWidget = widget;
            }
            if (lastMatchWidget != null) {
              lastMatchWidget.H0[orientation] = widget;
            }

            lastMatchWidget = widget;
          }
          if (orientation == 0) {
            if (widget.q != 0) {
              isOptimized = false;
            } else if (widget.t != 0 || widget.u != 0) {
              isOptimized = false;
            }
          } else {
            if (widget.r != 0) {
              isOptimized = false;
            } else if (widget.w != 0 || widget.x != 0) {
              isOptimized = false;
            }
          }
          if (widget.Z != 0.0F) {
            hasRatio = true;
            isOptimized = false;
          }
        }
      }
      // On the first pass previous and current are the same widget, so no self-link is made.
      if (previousPartOfChain != widget) {
        previousPartOfChain.I0[orientation] = widget;
      }

      ConstraintAnchor end = widget.S[offset + 1].f;
      if (end != null) {
        ConstraintWidget tmp = end.d;
        if (tmp.S[offset].f != null) {
          if (tmp.S[offset].f.d == widget) {
            next = tmp;
          }
        }
      }

      if (next == null) {
        next = widget;
        done = true;
      }
      previousPartOfChain = widget;
      widget = next;
    }
    // Removes the outer margins of the first and last visible widgets. For example, three fixed
    // 10-wide widgets with margins of 2 on each side give totalSize 30 + 12 - 4 = 38, while
    // totalMargins stays 12.
    if (firstVisibleWidget != null) {
      totalSize -= firstVisibleWidget.S[offset].f();
    }
    if (lastVisibleWidget != null) {
      totalSize -= lastVisibleWidget.S[offset + 1].f();
    }
    lastWidget = widget;
    // With isRtl, a horizontal chain takes its last widget as head.
    if (orientation == 0 && useHead) {
      headWidget = lastWidget;
    } else {
      headWidget = mOwner;
    }
    isFullyResolved = hasDefinedWeight && hasComplexMatchWeights;
  }

  public ArrayList<ConstraintWidget> mWeightedMatchConstraintsWidgets;

  // True when the chain has both kinds of weighted match-constraint widgets
  public boolean isFullyResolved;
}
