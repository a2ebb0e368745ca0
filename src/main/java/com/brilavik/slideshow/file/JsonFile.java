/*
 * Parses JSON text with Jackson and turns one element of a printer definition array into a
 * PrinterInfo. load reads a text asset, converts it to a tree, and returns null when reading or
 * parsing throws IOException. getPrinterInfo then takes that array and an index and converts the
 * hex ID strings into bytes. It uses the first product id to determine the device type.
 */
package com.brilavik.slideshow.file;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brilavik.android_assistant.AssetManager;
import com.brilavik.sii_device_assistant.DeviceType;
import com.brilavik.sii_device_assistant.PrinterManager;
import com.brilavik.slideshow.format.item.printer.PrinterInfo;

import java.io.IOException;

/**
 * JSONファイル
 */
public class JsonFile {

    AssetManager mAssetManager = new AssetManager(); // アセットマネージャー
    /**
     * One mapper serves every conversion made through this object.
     */
    private ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     *  StringをJsonNode型に変換するメソッド
     */
    final public JsonNode convertStringIntoJsonNode(String jsonString) throws IOException {
        return mObjectMapper.readTree(jsonString);
    }

    /**
     * ロード
     */
    synchronized public JsonNode load(Context context, String fileName) {

        JsonNode node = null;

        // アセットのJsonファイルを読み込む
        try {

            String json = mAssetManager.getStringData(context, fileName);
            // JsonNode型に変換
            node = convertStringIntoJsonNode(json);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Callers get null when the asset could not be read or parsed.
        return node;
    }

    /**
     * プリンター情報の取得
     */
    public PrinterInfo getPrinterInfo(JsonNode node, int index) {

        // The node is expected to be an array, and index picks one printer definition from it.
        JsonNode jsonNode = node.get(index);

        // 表示名
        String printerModelName = jsonNode.get("PRINTER_MODEL_NAME").asText();

        // モデルIDの取得
        byte[] modelId = new byte[jsonNode.get("MODEL_ID").size()];
        // Each ID is hex text; "1A" gives 26, and values above 7F wrap to negative bytes, so "FF"
        // gives -1.
        for (int i = 0; i < jsonNode.get("MODEL_ID").size(); i++) {
            modelId[i] = (byte) Integer.parseInt(jsonNode.get("MODEL_ID").get(i).get("ID").asText(), 16);
        }

        // プロダクトIDの取得
        int[] productId = new int[jsonNode.get("PRODUCT_ID").size()];
        for (int i = 0; i < jsonNode.get("PRODUCT_ID").size(); i++) {
            productId[i] = jsonNode.get("PRODUCT_ID").get(i).get("ID").asInt();
        }

        // タイプIDの取得
        byte[] typeId = new byte[jsonNode.get("TYPR_ID").size()];
        // The key is read exactly as "TYPR_ID", so the JSON must use that same spelling; its IDs
        // are parsed as hex, like the model IDs.
        for (int i = 0; i < jsonNode.get("TYPR_ID").size(); i++) {
            typeId[i] = (byte) Integer.parseInt(jsonNode.get("TYPR_ID").get(i).get("ID").asText(), 16);
        }

        // デバイスの種類の取得
        PrinterManager pm = new PrinterManager(null);
        // Only the first product id decides the device type, so PRODUCT_ID needs at least one
        // entry.
        DeviceType deviceType = pm.DeviceIdentification(productId[0]);

        // プリンター情報として返す
        return new PrinterInfo(printerModelName, modelId, productId, typeId, deviceType);
    }
}
