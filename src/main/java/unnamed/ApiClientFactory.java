/*
 * Builds an ApiClient around the given NetworkConfig and nothing more.
 */
package unnamed;

public class ApiClientFactory {

    public static ApiClient create(NetworkConfig config) {
        return new ApiClient(config);
    }
}
