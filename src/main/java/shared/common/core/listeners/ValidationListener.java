/*
 * Adapts ConfigListener so an implementer only handles onValidationCompleted, which receives every
 * config-loaded flag unchanged.
 */
package shared.common.core.listeners;

import com.app.core.interfaces.ConfigListener;

/**
 * A config listener that hears the loaded config as a completed validation.
 */
public interface ValidationListener extends ConfigListener {
    void onValidationCompleted(boolean valid);

    @Override
    default void onConfigLoaded(boolean loaded) {
        onValidationCompleted(loaded);
    }
}
