/*
 * Groups one batch for the R3 path. The constructor copies the rule list but keeps the given
 * TemplateList object itself. The getters return the live objects, so changes made through them
 * are seen by every reader.
 */
package cn.org.bjca.anysign.android.R3.api.core;

import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.api.core.SignRule;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of one signature over several templates: the signature's index (its Cid before the
 * 200 offset), one sign rule per template, and the templates.
 */
public class AnysignMemcacheR3 {
    private final int cid;
    private final List<SignRule> signRules;
    private final TemplateList templateList;

    public AnysignMemcacheR3(int cid, List<SignRule> signRules, TemplateList templateList) {
        this.cid = cid;
        // Copied at construction, so rule i still lines up with template i if the caller later
        // edits its own list; a null list throws.
        this.signRules = new ArrayList<>(signRules);
        this.templateList = templateList;
    }

    public int getCid() {
        return cid;
    }

    public List<SignRule> getmSignRules() {
        return signRules;
    }

    public TemplateList getTemplateLists() {
        return templateList;
    }
}
