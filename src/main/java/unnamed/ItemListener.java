package unnamed;

/**
 * Item listeners of the host's lists.
 */
public class ItemListener {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
