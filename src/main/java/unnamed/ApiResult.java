package unnamed;

import retrofit2.Response;

/**
 * Holds either a response or an error. The two factory methods keep exactly one of them non-null.
 */
public final class ApiResult<T>
{
    /** The response. Null when this result holds an error. */
    public final Response<T> response;

    /** The error. Null when this result holds a response. */
    public final Throwable error;

    /**
     * This constructor does not check the pair, so direct callers must keep the one-of-two rule
     * themselves.
     */
    public ApiResult(Response<T> response, Throwable error)
    {
        this.response = response;
        this.error = error;
    }

    /**
     * Creates a {@link ApiResult} of an error.
     *
     * @param error the exception associated with this result.
     * @param <T> the type of response's body
     * @return the result
     */
    public static <T> ApiResult<T> fromError(Throwable error)
    {
        if (error == null) throw new NullPointerException("error == null");
        return new ApiResult<T>(null, error);
    }

    /**
     * Creates a {@link ApiResult} containing a response.
     *
     * @param response the response to associate with this result.
     * @param <T> the type of response's body
     * @return the result
     */
    public static <T> ApiResult<T> fromResponse(Response<T> response)
    {
        if (response == null) throw new NullPointerException("response == null");
        return new ApiResult<T>(response, null);
    }
}
