/*
 * Collects the user's sign-up answers in one mutable object that screens share through a static
 * instance. getInstance hands out the current object. reset swaps in a fresh empty one, and
 * setInstance replaces it with a caller-supplied one. Any reference taken before reset or
 * setInstance still points to the old object, so callers should fetch the instance again after
 * either call.
 */
package added.model;

import java.util.List;

/**
 * Holds the information collected during the sign up process,
 * used as a data holder in the activities and fragments (like java beans)
 */
public class SignUpState {

    /**
     * Null until a server is chosen.
     */
    private Server selectedServer;

    private String phone;
    private String driverFio;
    private String password;

    private String carMark;
    private String carColor;
    private String gosNumber;

    /**
     * The getter returns this same list, not a copy, so changes a caller makes to it show up in
     * the state.
     */
    private List<OrderParam> selectedOrderParams;

    /**
     * Stays 0 until setDriverId is called.
     */
    private int driverId;

    private static SignUpState instance = new SignUpState();
    
    /**
     * Private, so instances come only from the static initializer and reset.
     */
    private SignUpState() {}

    public static SignUpState getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new SignUpState();
    }

    /**
     * Accepts null, in which case getInstance returns null until reset is called.
     */
    public static void setInstance(SignUpState instance) {
        SignUpState.instance = instance;
    }

    public Server getSelectedServer() {
        return selectedServer;
    }

    public void setSelectedServer(Server selectedServer) {
        this.selectedServer = selectedServer;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDriverFio() {
        return driverFio;
    }

    public void setDriverFio(String driverFio) {
        this.driverFio = driverFio;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCarMark() {
        return carMark;
    }

    public void setCarMark(String carMark) {
        this.carMark = carMark;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getGosNumber() {
        return gosNumber;
    }

    public void setGosNumber(String gosNumber) {
        this.gosNumber = gosNumber;
    }

    public List<OrderParam> getSelectedOrderParams() {
        return selectedOrderParams;
    }

    public void setSelectedOrderParams(List<OrderParam> selectedOrderParams) {
        this.selectedOrderParams = selectedOrderParams;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    @Override
    public String toString() {
        return "SignUpState{" +
                "selectedServer=" + selectedServer +
                ", phone='" + phone + '\'' +
                ", driverFio='" + driverFio + '\'' +
                ", password='" + password + '\'' +
                ", carMark='" + carMark + '\'' +
                ", carColor='" + carColor + '\'' +
                ", gosNumber='" + gosNumber + '\'' +
                ", selectedOrderParams=" + selectedOrderParams +
                ", driverId=" + driverId +
                '}';
    }
}
