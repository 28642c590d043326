/*
 * Pairs a profession id with its name. ACPersonalAuthReq.setProfession reads only the id.
 */
package cn.prirenia.auth.model;

public class NPProfessionOption {
    public String professionId;
    public String professionName;

    public NPProfessionOption() {
    }

    public NPProfessionOption(String professionId, String professionName) {
        this.professionId = professionId;
        this.professionName = professionName;
    }
}
