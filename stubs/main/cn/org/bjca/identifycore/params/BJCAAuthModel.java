// Stand-in for the BJCA identity-check SDK (cn.org.bjca.identifycore): the person to identify.
package cn.org.bjca.identifycore.params;

public class BJCAAuthModel {
    String name;
    String idNumber;
    boolean showPersonInfo;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setShowPersonInfo(boolean showPersonInfo) {
        this.showPersonInfo = showPersonInfo;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
