package org.litepal;

import android.os.Looper;

import com.google.gson.Gson;
import com.obradex.caac.fatc.model.CrewTrainCertDto;
import com.obradex.caac.fatc.model.CrewTrainViewData;
import com.obradex.caac.fatc.model.TrainListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local cache as the app's screens write and read it (MUApplication initializes LitePal).
 */
@RunWith(RobolectricTestRunner.class)
public class LitePalTest {

    private static TrainListBean.TrainingDetailMap.Training training(String acType, boolean hide) {
        TrainListBean.TrainingDetailMap.Training t = new TrainListBean.TrainingDetailMap.Training();
        t.setAcType(acType);
        t.setHide(hide);
        t.setCrewId(7);
        return t;
    }

    @Test
    public void rootSavedAfterItsChildrenFindsThemByForeignKey() {
        // saved in QualificationTrainActivity's order: trainings, detail map, bean, view data
        TrainListBean.TrainingDetailMap.Training shown = training("A320", false);
        TrainListBean.TrainingDetailMap.Training hidden = training("A330", true);
        assertTrue(shown.save());
        assertTrue(hidden.save());
        TrainListBean.TrainingDetailMap map = new TrainListBean.TrainingDetailMap();
        map.setShow(new ArrayList<>(Collections.singletonList(shown)));
        map.setHide(new ArrayList<>(Collections.singletonList(hidden)));
        map.setCrewId(7);
        map.save();
        TrainListBean bean = new TrainListBean();
        bean.setTypeName("A320 复训");
        bean.setTrainingDetailMap(map);
        bean.setCrewId(7);
        bean.save();
        CrewTrainViewData root = new CrewTrainViewData();
        root.setCrewId(7);
        root.setTrainingList(new ArrayList<>(Collections.singletonList(bean)));
        root.save();

        CrewTrainViewData found = LitePal.where("crewId = ?", "7").findFirst(CrewTrainViewData.class);
        List<TrainListBean> beans = found.getLitePalTrainingList();
        assertEquals(1, beans.size());
        assertEquals("A320 复训", beans.get(0).getTypeName());
        TrainListBean.TrainingDetailMap foundMap = beans.get(0).getLitePalTrainingDetailMap();
        assertEquals(1, foundMap.getLitePalShow().size());
        assertEquals("A320", foundMap.getLitePalShow().get(0).getAcType());
        assertEquals("A330", foundMap.getLitePalHide().get(0).getAcType());
        assertTrue(foundMap.getLitePalHide().get(0).isHide());

        assertEquals(2, LitePal.deleteAll(TrainListBean.TrainingDetailMap.Training.class, "crewId = ?", "7"));
        assertTrue(foundMap.getLitePalShow().isEmpty());
    }

    @Test
    public void imageSavedOnItsOwnUpdatesTheCachedCertificate() throws InterruptedException {
        // MainActivity.saveData, then saveImg with a record holding only the head image
        CrewTrainCertDto cert = new Gson().fromJson(
                "{\"crewUserName\":\"crew01\",\"crewName\":\"张伟\",\"crewId\":1001}", CrewTrainCertDto.class);
        List<Boolean> saved = new ArrayList<>();
        cert.saveOrUpdateAsync("crewUserName = ?", "crew01").listen(saved::add);
        CrewTrainCertDto image = new CrewTrainCertDto();
        image.setHeadImg(new byte[]{1, 2, 3});
        image.saveOrUpdateAsync("crewUserName = ?", "crew01").listen(saved::add);
        AtomicReference<CrewTrainCertDto> found = new AtomicReference<>();
        LitePal.where("crewUserName = ?", "crew01").findFirstAsync(CrewTrainCertDto.class).listen(found::set);

        for (int i = 0; i < 500 && found.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(found.get());
        assertEquals("[true, true]", saved.toString());
        assertEquals("张伟", found.get().getCrewName());
        assertEquals(1001, found.get().getCrewId());
        assertArrayEquals(new byte[]{1, 2, 3}, found.get().getHeadImg());
        assertEquals(1, LitePal.where("crewUserName = ?", "crew01").find(CrewTrainCertDto.class).size());
    }
}
