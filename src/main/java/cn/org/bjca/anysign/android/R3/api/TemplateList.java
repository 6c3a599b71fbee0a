/*
 * Keeps its own copy of the caller's templates and hands them out by position, so
 * AnysignMemcacheR3 can pair each one with the sign rule at the same index.
 */
package cn.org.bjca.anysign.android.R3.api;

import cn.org.bjca.anysign.android.api.core.OriginalContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered templates of a batch: template i belongs to sign rule i.
 */
public class TemplateList {
    private final List<OriginalContent> templates = new ArrayList<>();

    public TemplateList(List<OriginalContent> templates) {
        // Copies the entries, so later changes to the caller's list are not seen here; a null list
        // throws.
        this.templates.addAll(templates);
    }

    /**
     * Null when i is out of range.
     */
    public OriginalContent getTemplateAt(int i) {
        return i >= 0 && i < templates.size() ? templates.get(i) : null;
    }

    public int getSize() {
        return templates.size();
    }
}
