/*
 * Walks one chain of constraint widgets along a single orientation, starting at the owner widget
 * and following end anchors to the next widget. Along the way it totals sizes, margins and
 * weights, and notes which widgets are visible or match-constrained. It also rewrites each
 * widget's per-orientation nextChain and nextMatch links. define runs that walk once and then sets
 * isFinished. The public fields are the walk's results and are meant to be read after define.
 */
package unnamed;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;
import android.support.constraint.solver.widgets.WidgetAccess;

/**
 * Contains information about all the widgets in one chain
 */
public class ChainHead {
  /**
   * Counters are only ever added to and never reset, so a second walk on the same instance would
   * double them; define uses this flag to walk once.
   */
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
  /**
   * First widget of the chain; the walk starts here and it is the default head.
   */
  public ConstraintWidget mOwner;
  /**
   * Taken from isRtl; only for orientation 0 does it make the last widget the head.
   */
  public boolean useHead = false;
  public boolean isOptimized;

  public ChainHead(ConstraintWidget first, int orientation, boolean isRtl) {
    mOwner = first;
    this.orientation = orientation;
    useHead = isRtl;
  }

  /**
   * Gone widgets (visibility 8) never qualify. Only resolved match defaults 0 and 3 count here, while the chain count
   * below also accepts 2.
   */
  public static boolean isMatchConstrained(ConstraintWidget widget, int orientation) {
    return widget.getVisibility() != 8
        && WidgetAccess.behaviours(widget)[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
        && (WidgetAccess.resolvedMatchDefault(widget)[orientation] == 0
        || WidgetAccess.resolvedMatchDefault(widget)[orientation] == 3);
  }

  /**
   * Later calls do nothing, because isFinished stays true after the first walk.
   */
  public void define() {
    if (!isFinished) {
      defineChainProperties();
    }
    isFinished = true;
  }

  public final void defineChainProperties() {
    // Orientation 0 uses anchors 0 and 1; orientation 1 uses anchors 2 and 3.
    int offset = orientation * 2;
    ConstraintWidget previousPartOfChain = mOwner;
    boolean done = false;
    ConstraintWidget widget = mOwner;
    // Starts true and is only ever cleared by match-constraint widgets below.
    isOptimized = true;
    while (!done) {
      widgetsCount++;
      ConstraintWidget next = null;

      // Links are cleared before use so none from an earlier walk survive; the last widget keeps
      // null because nothing follows it.
      WidgetAccess.nextChain(widget)[orientation] = null;
      WidgetAccess.nextMatch(widget)[orientation] = null;
      if (widget.getVisibility() != 8) {
        visibleWidgets++;
        if (widget.getDimensionBehaviour(orientation)
            != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
          // Match-constraint widgets add only their margins, not their current length.
          totalSize += widget.getLength(orientation);
        }

        // Both margins go into totalSize and totalMargins, but the outer margins are later taken
        // off totalSize only. Example: visible lengths 100 and 50, margin 8 on every side:
        // totalSize = 116 + 66 = 182, minus 8 and 8 = 166, while totalMargins = 32.
        totalSize += WidgetAccess.anchors(widget)[offset].getMargin();
        totalSize += WidgetAccess.anchors(widget)[offset + 1].getMargin();
        totalMargins += WidgetAccess.anchors(widget)[offset].getMargin();
        totalMargins += WidgetAccess.anchors(widget)[offset + 1].getMargin();

        if (firstVisibleWidget == null) {
          firstVisibleWidget = widget;
        }
        lastVisibleWidget = widget;

        if (WidgetAccess.behaviours(widget)[orientation]
            == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
          // Default 2 is counted and linked here but fails isMatchConstrained, so it never enters
          // the weighted list or sets the weight flags.
          if (WidgetAccess.resolvedMatchDefault(widget)[orientation] == 0
              || WidgetAccess.resolvedMatchDefault(widget)[orientation] == 3
              || WidgetAccess.resolvedMatchDefault(widget)[orientation] == 2) {
            widgetsMatchCount++;
            float weight = WidgetAccess.weights(widget)[orientation];
            // Only positive weights add to totalWeight; zero and negative weights add nothing.
            if (weight > 0) {
              totalWeight += WidgetAccess.weights(widget)[orientation];
            }

            if (isMatchConstrained(widget, orientation)) {
              // A negative weight sets hasDefinedWeight, and a zero or positive weight sets
              // hasComplexMatchWeights, whatever the names suggest.
              if (weight < 0) {
                hasDefinedWeight = true;
              } else {
                hasComplexMatchWeights = true;
              }
              // Created lazily, so the list stays null when no widget qualifies.
              if (mWeightedMatchConstraintsWidgets == null) {
                mWeightedMatchConstraintsWidgets = new ArrayList<>();
              }
              mWeightedMatchConstraintsWidgets.add(widget);
            }
            if (firstMatchWidget == null) {
              firstMatchWidget = widget;
            }
            // Builds a singly linked list of match widgets through nextMatch, in walk order.
            if (lastMatchWidget != null) {
              WidgetAccess.nextMatch(lastMatchWidget)[orientation] = widget;
            }

            lastMatchWidget = widget;
          }
          // Any nonzero match default, min or max for this orientation clears isOptimized; a
          // nonzero dimension ratio does too, below.
          if (orientation == 0) {
            if (WidgetAccess.matchDefault(widget, 0) != 0) {
              isOptimized = false;
            } else if (WidgetAccess.matchMin(widget, 0) != 0 || WidgetAccess.matchMax(widget, 0) != 0) {
              isOptimized = false;
            }
          } else {
            if (WidgetAccess.matchDefault(widget, 1) != 0) {
              isOptimized = false;
            } else if (WidgetAccess.matchMin(widget, 1) != 0 || WidgetAccess.matchMax(widget, 1) != 0) {
              isOptimized = false;
            }
          }
          if (WidgetAccess.dimensionRatio(widget) != 0.0F) {
            hasRatio = true;
            isOptimized = false;
          }
        }
      }
      // On the first pass both are mOwner, so no widget is linked to itself.
      if (previousPartOfChain != widget) {
        WidgetAccess.nextChain(previousPartOfChain)[orientation] = widget;
      }

      // A neighbour counts only if the links point both ways: this widget's end anchor reaches it
      // and its start anchor targets back here. A one-sided link ends the chain.
      ConstraintAnchor end = WidgetAccess.anchors(widget)[offset + 1].getTarget();
      if (end != null) {
        ConstraintWidget tmp = end.getOwner();
        if (WidgetAccess.anchors(tmp)[offset].getTarget() != null) {
          if (WidgetAccess.anchors(tmp)[offset].getTarget().getOwner() == widget) {
            next = tmp;
          }
        }
      }

      // At the end widget stays on the tail, so lastWidget below gets the last widget walked.
      if (next == null) {
        next = widget;
        done = true;
      }
      previousPartOfChain = widget;
      widget = next;
    }
    // Removes the outer margins of the first and last visible widgets, leaving only the inner
    // spacing in totalSize; with no visible widget nothing is removed.
    if (firstVisibleWidget != null) {
      totalSize -= WidgetAccess.anchors(firstVisibleWidget)[offset].getMargin();
    }
    if (lastVisibleWidget != null) {
      totalSize -= WidgetAccess.anchors(lastVisibleWidget)[offset + 1].getMargin();
    }
    lastWidget = widget;
    if (orientation == 0 && useHead) {
      headWidget = lastWidget;
    } else {
      headWidget = mOwner;
    }
    // True only when the walk found both a negative-weight and a non-negative-weight qualifying
    // widget.
    isFullyResolved = hasDefinedWeight && hasComplexMatchWeights;
  }

  /**
   * Qualifying match-constraint widgets in walk order, or null if there were none.
   */
  public ArrayList<ConstraintWidget> mWeightedMatchConstraintsWidgets;

  // True when the chain has both kinds of weighted match-constraint widgets
  public boolean isFullyResolved;
}
