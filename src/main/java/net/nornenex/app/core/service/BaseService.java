/*
 * Keeps a JSON text field for subclasses and checks that a reply string is present.
 */
package net.nornenex.app.core.service;

public class BaseService {
    protected String jsonData;

    /**
     * 验证返回的jsonData是否符合要求
     * 
     * @param jsonData
     * @return jsonData为空返回false。
     */
    public boolean validateMessage(String jsonData) throws Exception {
        // Null and "" fail; whitespace such as " " passes.
        if (jsonData == null || "".equals(jsonData)) {
            return false;
        }
        return true;
    }

}
