package app.dispatch;

import androidx.annotation.NonNull;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Fluent registration of typed consumers and filters.
 * Each method returns the implementing type for chaining.
 *
 * @param <T> the concrete implementing type
 */
public interface TypedRegistry<T extends TypedRegistry<T>> {

    /**
     * Registers a consumer for values of the given type.
     */
    @NonNull
    <U> T registerConsumer(@NonNull Class<U> type, @NonNull Consumer<? super U> consumer);

    /**
     * Registers a filter (predicate) for values of the given type.
     */
    @NonNull
    <U> T registerFilter(@NonNull Class<U> type, @NonNull Predicate<? super U> filter);
}
