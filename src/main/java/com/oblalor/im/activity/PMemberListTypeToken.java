/*
 * Gson type token for List<PMember>, so a JSON array can be parsed into a typed member list.
 */
package com.oblalor.im.activity;

import com.oblalor.im.parse.pmember.PMember;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class PMemberListTypeToken extends TypeToken<List<PMember>> {
    final GroupViewActivity activity;

    PMemberListTypeToken(GroupViewActivity activity) {
        this.activity = activity;
    }
}
