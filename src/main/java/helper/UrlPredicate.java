package helper;

import java.util.function.Predicate;

import model.MostVisitedItem;

/**
 * Matches the most-visited item with the given URL.
 */
public final class UrlPredicate implements Predicate<MostVisitedItem> {
    public final String url;

    public UrlPredicate(String url) {
        this.url = url;
    }

    @Override
    public boolean test(MostVisitedItem item) {
        return url.equals(item.url);
    }
}
