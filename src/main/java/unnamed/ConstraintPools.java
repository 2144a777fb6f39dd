package unnamed;

import android.support.constraint.solver.SolverVariable;

/**
 * Holds the pools used for the solver's internal types.
 */
public class ConstraintPools {

    /**
     * Both ArrayRow pools and the variable pool are created with size 256.
     */
    public Pool<ArrayRow> mRowPool = new SimplePool<>(256);

    public Pool<ArrayRow> mArrayRowPool = new SimplePool<>(256);

    public Pool<SolverVariable> mSolverVariablePool = new SimplePool<>(256);

    public SolverVariable[] mPoolVariables = new SolverVariable[32];

}
