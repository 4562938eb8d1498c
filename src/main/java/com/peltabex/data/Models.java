/*
 * Keeps the model names from the models.list asset, a wrapping index to the current model, and a
 * cache of ModelData built on first request, all behind one shared instance.
 */
package com.peltabex.data;

import android.content.Context;
import android.util.SparseArray;

import com.peltabex.util.IOUtil;

public class Models {
	private String[] modelsName;
	private SparseArray<ModelData> allModelData;

	private int currentModelIndex; // index for access modelsName

	private Context context;
	private static Models sharedModels;

	private Models(Context context) {
		modelsName = null;
		allModelData = null;
		currentModelIndex = 0;

		// load all models name to String array
		String allModels = IOUtil.readStringFromAssets(context,
				GameAssets.MODEL_ALL_NAME);
		modelsName = allModels.split(",");

		allModelData = new SparseArray<ModelData>(modelsName.length);
	}

	public static synchronized Models getSharedModels(Context context) {
		if (sharedModels == null) {
			sharedModels = new Models(context);
		}
		// The context is replaced on every call, so a later lazy load uses the most recent one.
		sharedModels.context = context;

		return sharedModels;
	}

	public String getCurrentModelIcon() {
		return GameAssets.MODEL_ICON_PATH(modelsName[currentModelIndex]);
	}

	public void changeToNextModel() {
		currentModelIndex = (currentModelIndex + 1) % modelsName.length;
	}

	public void changeToPreModel() {
		// Adding the length first keeps the result non-negative: with three models, index 0 goes
		// to 2.
		currentModelIndex = (currentModelIndex + modelsName.length - 1)
				% modelsName.length;
	}

	public ModelData getCurrentModelData() {
		// Caching by index means each model's JSON is parsed once, and its worn items persist when
		// switching away and back.
		ModelData modelData = allModelData.get(currentModelIndex);
		if (modelData == null) {
			modelData = new ModelData(context, modelsName[currentModelIndex]);
			allModelData.put(currentModelIndex, modelData);
		}
		return modelData;
	}
}
