package unnamed;

/** The client for web APIs; the app calls none yet, so it only keeps its settings. */
public class ApiClient {

    final NetworkConfig config;

    ApiClient(NetworkConfig config) {
        this.config = config;
    }
}
