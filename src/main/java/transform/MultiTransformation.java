package transform;

import resource.Resource;

import java.util.Arrays;
import java.util.Collection;

/**
 * A transformation that applies the given list of transformations in order
 * within a single call to transform with no explicit caching.
 */
public class MultiTransformation<T> implements Transformation<T> {

    private final Collection<? extends Transformation<T>> transformations;

    private String id;

    /**
     * Creates the transformation.
     *
     * @param transformations The transformations.
     */
    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        // An empty list is rejected here, so transform always applies at least one step.
        if (transformations.length < 1) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one "
                    + "Transformation");
        }
        // Iteration follows the order of the arguments.
        this.transformations = Arrays.asList(transformations);
    }


    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        Resource<T> previous = resource;
        for (Transformation<T> transformation : transformations) {
            Resource<T> transformed = transformation.transform(previous, outWidth, outHeight);
            // Intermediate results that are neither the input nor the new result are released.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }
        return previous;
    }

    @Override
    public String getId() {
        // The id is computed once and then cached. It is the ids of the steps concatenated in
        // order, with no separator.
        if (id == null) {
            StringBuilder sb = new StringBuilder();
            for (Transformation<T> transformation : transformations) {
                sb.append(transformation.getId());
            }
            id = sb.toString();
        }
        return id;
    }

}
