package added.model;

/**
 * A car category that a driver takes orders for. Jackson writes the id and the name.
 */
public class OrderParam {
    /**
     * The categories offered at sign-up.
     */
    public static final OrderParam[] ALL = {
            new OrderParam(1, "Эконом"),
            new OrderParam(2, "Комфорт"),
            new OrderParam(3, "Универсал"),
            new OrderParam(4, "Минивэн"),
    };

    private final int id;
    private final String name;

    public OrderParam(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
