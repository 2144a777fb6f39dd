/*
 * Holds the padding, the measured size and one reusable measure request for a container of
 * widgets. The padding setters write straight into the resolved left and right values, and
 * resolvePadding recomputes those values from start and end for the current direction.
 * measureWidget and measureChildren both fill the same measureRequest, call a measurer taken from
 * the layout host, and pass the results to the widget. Because that request is shared, one measure
 * must finish before the next starts.
 */
package unnamed;

import android.support.constraint.solver.widgets.ConstraintWidget;

public class ConstraintContainer extends WidgetBase {
  public int paddingTop = 0;
  public int paddingBottom = 0;
  public int paddingLeft = 0;
  public int paddingRight = 0;
  public int paddingStart = 0;
  public int paddingEnd = 0;
  public int resolvedPaddingLeft = 0;
  public int resolvedPaddingRight = 0;
  public boolean solverCallNeeded = false;
  public int measuredWidth = 0;
  public int measuredHeight = 0;
  
  /**
   * One request object serves every measure call: its inputs are overwritten before each call and
   * its outputs read right after, so it holds only the latest widget's results.
   */
  public WidgetMeasure.MeasureRequest measureRequest = new WidgetMeasure.MeasureRequest();
  /**
   * Fetched lazily from the host in measureWidget and kept for later calls.
   */
  public WidgetMeasure.Measurer measurer = null;

  /**
   * Empty body: calling it changes no state here.
   */
  public void measure(int widthMode, int widthSize, int heightMode, int heightSize) {}

  public void setPaddingTop(int x) {
    this.paddingTop = x;
  }

  @Override
  public void onResolveWidget(LayoutHost x) {
    // Resolving the container flags every non-null child through flagChildWidgets.
    flagChildWidgets();
  }

  // swaps start/end into left/right when laid out right-to-left
  public void resolvePadding(boolean rtl) {
    // When start and end are both 0 or less, the resolved values keep whatever the setters last
    // wrote. For example, start 8, end 0 and rtl true give left 0 and right 8.
    int i = this.paddingStart;
    if (i > 0 || this.paddingEnd > 0) {
      if (rtl) {
        this.resolvedPaddingLeft = this.paddingEnd;
        this.resolvedPaddingRight = i;
        return;
      }
      this.resolvedPaddingLeft = i;
      this.resolvedPaddingRight = this.paddingEnd;
    }
  }

  public void flagChildWidgets() {
    // Visits only the first widgetCount slots and skips null entries.
    for (int i = 0; i < this.widgetCount; i = i + 1) {
      ConstraintWidget widget = this.widgets[i];
      if (!(widget == null))
          widget.I0(true);
    }
  }

  public int getMeasuredHeight() {
    return this.measuredHeight;
  }

  public int getMeasuredWidth() {
    return this.measuredWidth;
  }

  public int getPaddingBottom() {
    return this.paddingBottom;
  }
  
  public int getResolvedPaddingLeft() {
    return this.resolvedPaddingLeft;
  }

  public int getResolvedPaddingRight() {
    return this.resolvedPaddingRight;
  }
  
  public int getPaddingTop() {
    return this.paddingTop;
  }
  
  public void measureWidget(ConstraintWidget widget, ConstraintWidget.DimensionBehaviour horizontalBehaviour, int width, ConstraintWidget.DimensionBehaviour verticalBehaviour, int height) {
    // The measurer is looked up only while unset and while the host is present.
    if (this.measurer == null && this.L() != null) {
      this.measurer = ((LayoutHost)this.L()).getMeasurer();
    }
    this.measureRequest.horizontalBehaviour = horizontalBehaviour;
    this.measureRequest.verticalBehaviour = verticalBehaviour;
    this.measureRequest.horizontalDimension = width;
    this.measureRequest.verticalDimension = height;
    this.measurer.measure(widget, this.measureRequest);
    // The request's measured width, height, baseline flag and baseline are passed to the widget,
    // one call each.
    widget.Y0(this.measureRequest.measuredWidth);
    widget.z0(this.measureRequest.measuredHeight);
    widget.y0(this.measureRequest.measuredHasBaseline);
    widget.o0(this.measureRequest.measuredBaseline);
  }

  /**
   * Returns false without measuring anything when there is no host measurer, and true once every
   * slot has been visited.
   */
  public boolean measureChildren() {
    boolean result = false;
    WidgetMeasure.Measurer parentMeasurer = (this.W != null) ? ((LayoutHost)this.W).getMeasurer() : null;
    if (parentMeasurer != null)
    {
      for(int i = 0; ; i = i + 1) {
        if (i >= this.widgetCount)
        {
          result = true;
          break;
        }
        else
        {
          ConstraintWidget child = this.widgets[i];
          if (!(child == null))
          {
            if (!(child instanceof GuideWidget))
            {
              ConstraintWidget.DimensionBehaviour horizontal = child.v(0);
              ConstraintWidget.DimensionBehaviour vertical = child.v(1);
              // Children that are match-constraint on both axes, with neither of the checked
              // fields equal to 1, are skipped here.
              boolean skip = horizontal == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && child.q != 1 && vertical == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && child.r != 1;
              if (!skip)
              {
                ConstraintWidget.DimensionBehaviour matchConstraint = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                // A remaining match-constraint axis is measured as wrap-content, with the child's
                // current size as the requested dimension.
                if (horizontal == matchConstraint)
                    horizontal = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                if (vertical == matchConstraint)
                    vertical = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                this.measureRequest.horizontalBehaviour = horizontal;
                this.measureRequest.verticalBehaviour = vertical;
                this.measureRequest.horizontalDimension = child.U();
                this.measureRequest.verticalDimension = child.y();
                parentMeasurer.measure(child, this.measureRequest);
                child.Y0(this.measureRequest.measuredWidth);
                child.z0(this.measureRequest.measuredHeight);
                // Unlike measureWidget, this path does not pass the baseline-present flag.
                child.o0(this.measureRequest.measuredBaseline);
              }
            }
          }
        }
      }
    }
    return result;
  }
  
  public boolean isSolverCallNeeded() {
    return this.solverCallNeeded;
  }
  
  public void setSolverCallNeeded(boolean b) {
    this.solverCallNeeded = b;
  }
  
  public void setMeasure(int width, int height) {
    this.measuredWidth = width;
    this.measuredHeight = height;
  }
  
  /**
   * Sets all six raw paddings but leaves resolved left and right untouched until resolvePadding or
   * a side setter runs.
   */
  public void setPadding(int n) {
    this.paddingLeft = n;
    this.paddingTop = n;
    this.paddingRight = n;
    this.paddingBottom = n;
    this.paddingStart = n;
    this.paddingEnd = n;
  }
  
  public void setPaddingBottom(int n) {
    this.paddingBottom = n;
  }
  
  /**
   * The left and right setters also overwrite the matching resolved value directly.
   */
  public void setPaddingLeft(int n) {
    this.paddingLeft = n;
    this.resolvedPaddingLeft = n;
  }
  
  public void setPaddingEnd(int n) {
    this.paddingEnd = n;
  }
  
  public void setPaddingRight(int n) {
    this.paddingRight = n;
    this.resolvedPaddingRight = n;
  }
  
  /**
   * Start writes into both resolved sides; a later resolvePadding call with a positive start or
   * end replaces them.
   */
  public void setPaddingStart(int n) {
    this.paddingStart = n;
    this.resolvedPaddingLeft = n;
    this.resolvedPaddingRight = n;
  }
  
  public ConstraintContainer() {}
}
