package com.zaldano.istikametv2.interfaces;

import com.zaldano.istikametv2.model.RadioUpcomingModel;

import java.util.List;

/**
 * Receives each non-empty upcoming-show list that UpdateProgramNamesService fetches.
 */
public interface UpdatePlayListListener {

    void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList);
}
