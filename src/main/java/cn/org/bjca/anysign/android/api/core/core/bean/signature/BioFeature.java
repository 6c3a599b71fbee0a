/*
 * Collects the evidence hashes of one signature in three lists that start empty, while Script
 * stays null until it is set. The three add methods differ only in which list they pass to put.
 * put keeps one entry per index and writes the BioType's name as the entry type.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.domain.BioType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 生物特征: the handwriting script and the photo, sound and video evidence lists.
 */
public class BioFeature {
    @Expose
    public Script Script;
    @Expose
    public ArrayList<HashEvidenceObj> PhotoArray = new ArrayList<>();
    @Expose
    public ArrayList<HashEvidenceObj> SoundArray = new ArrayList<>();
    @Expose
    public ArrayList<HashEvidenceObj> VideoArray = new ArrayList<>();

    public void addPhotoEvidence(int index, String hash, BioType bioType, String format) {
        put(PhotoArray, index, hash, bioType, format);
    }

    public void addSoundEvidence(int index, String hash, BioType bioType, String format) {
        put(SoundArray, index, hash, bioType, format);
    }

    public void addVideoEvidence(int index, String hash, BioType bioType, String format) {
        put(VideoArray, index, hash, bioType, format);
    }

    /**
     * The index identifies an evidence, so an entry with the same index is replaced.
     */
    private static void put(ArrayList<HashEvidenceObj> list, int index, String hash, BioType bioType, String format) {
        // Every entry with that index is removed before adding, so a repeated index replaces
        // rather than duplicates, and the new entry ends up last.
        Iterator<HashEvidenceObj> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().index == index) {
                iterator.remove();
            }
        }
        // Type becomes the enum name, e.g. OTHER_TYPES_OF_EVIDENCE; the format string is stored as
        // given.
        list.add(new HashEvidenceObj(index, hash, bioType.name(), format));
    }
}
