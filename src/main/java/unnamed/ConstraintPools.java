/*
 * Groups publicly shared, mutable object pools for rows and solver variables, each SimplePool
 * keeping at most 256 released instances, plus a 32-slot scratch array of variables.
 */
package unnamed;

import android.support.constraint.solver.SolverVariable;
import android.support.v4.util.Pools;
import android.support.constraint.solver.ArrayRow;

/**
 * Holds the pools used for the solver's internal types.
 */
public class ConstraintPools {

    public Pools.Pool<ArrayRow> mRowPool = new Pools.SimplePool<>(256);

    public Pools.Pool<ArrayRow> mArrayRowPool = new Pools.SimplePool<>(256);

    public Pools.Pool<SolverVariable> mSolverVariablePool = new Pools.SimplePool<>(256);

    public SolverVariable[] mPoolVariables = new SolverVariable[32];

}
