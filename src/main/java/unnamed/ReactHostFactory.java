/*
 * Builds the app's React host when the lazy value first asks for it.
 */
package unnamed;

import com.jalroria.calbox.MainApplication;

import kotlin.jvm.functions.Function0;

public final class ReactHostFactory implements Function0<ReactHost> {
    private final MainApplication application;

    public ReactHostFactory(int kind, MainApplication application) {
        this.application = application;
    }

    @Override
    public ReactHost invoke() {
        return MainApplication.buildReactHost(application);
    }
}
