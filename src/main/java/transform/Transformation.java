package transform;

import resource.Resource;

/**
 * An interface for transformations.
 */
public interface Transformation<T> {

    /**
     * Transform the given value.
     *
     * @param resource The original resource.
     * @param outWidth The desired output width.
     * @param outHeight The desired output height.
     * @return The transformed resource.
     */
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

    /**
     * Return an id that identifies this transformation.
     *
     * @return a String id that identifies this Transformation.
     */
    String getId();
}
