/*
 * Validates the group create/edit form and sends it. In edit mode it calls updateGroupInfo for the
 * existing group id, and in create mode it calls commitGroupInfo with the picked place name and
 * coordinates. Photos are first reduced to a list of local paths or links.
 */
package com.oblalor.im.activity;

import android.view.View;

import java.util.ArrayList;

import com.oblalor.common.ImageUploader;

final class GroupCreateSubmitClickListener implements View.OnClickListener {

    final GroupCreateEditActivity activity;

    GroupCreateSubmitClickListener(GroupCreateEditActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        //submit data

        if(!activity.editMode){
            // Event 12048 is recorded only in create mode.
            GroupCreateEditActivity.recordEvent(12048, new String[0]);
        }

        // The submit button is disabled while this handler runs and enabled again at its end,
        // whether or not the form was valid.
        activity.oneButton3.setEnabled(false);

        boolean valid = true;

        ArrayList<String> store = null;

        // &= runs every check even after one has failed, and valid stays true only if all five
        // pass.
        valid &= activity.photoGrid.checkValidPhotos();
        valid &= activity.nameItem.validate();
        valid &= activity.localItem.checkValid();
        valid &= activity.tagItem.validate();
        valid &= activity.descItem.validate();

        if(valid){
            store = new ArrayList<String>();
            // Checked items are skipped; of the rest, state 1 adds its localPath and state 3 adds
            // its link, and other states are left out. For example, [state 1 with localPath p,
            // state 3 with link q, state 2] yields [p, q].
            for(ImageUploader.UploadItem item : activity.photos){
                if(!item.checked){
                    if(item.state == 1){
                        store.add(item.localPath);
                    }else if(item.state == 3){
                        store.add(item.link);
                    }
                }
            }

            if(activity.editMode){
                // The edit call sends no place text or coordinates, only the id, photos, name,
                // tags and description.
                activity.updateGroupInfo(
                        activity.groupId,
                        store,
                        activity.nameItem.getText(),
                        activity.tags,
                        activity.descItem.getText());
            }else{
                activity.commitGroupInfo(
                        store,
                        activity.nameItem.getText(),
                        activity.localText.getText().toString(),
                        activity.latitude,
                        activity.longitude,
                        activity.tags,
                        activity.descItem.getText());
            }
        }

        //allow resubmit
        activity.oneButton3.setEnabled(true);
    }
}
