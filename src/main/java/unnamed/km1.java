package unnamed;

public interface km1<R> extends hm1<R>, wh1<R> {

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    /**
     * Redeclared here from a parent interface.
     */
    @Override
    boolean isSuspend();
}
