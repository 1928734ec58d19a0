package transform;

import resource.Resource;

import java.io.IOException;

/**
 * Decodes the given input into the given output.
 *
 * @param <T> The type of the input.
 * @param <Z> The type of the output.
 */
public interface ResourceDecoder<T, Z> {

    /**
     * Decodes the given input into the given output.
     *
     * @param data The input to decode.
     * @param width The desired width of the output.
     * @param height The desired height of the output.
     * @return The decoded resource.
     * @throws IOException If there is a decode error.
     */
    public Resource<Z> decode(T data, int width, int height) throws IOException;

    /**
     * Return an id that identifies this decoder.
     */
    String getId();
}
