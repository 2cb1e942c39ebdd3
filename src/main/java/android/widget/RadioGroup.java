package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/*
 * ============================================================
 * RADIOGROUP (ANDROID WIDGET)
 * ============================================================
 * A RadioGroup é um LinearLayout especializado que gerencia um conjunto
 * de RadioButtons filhos:
 *
 *    • Apenas UM RadioButton pode estar marcado dentro do grupo.
 *    • A seleção é propagada via listener OnCheckedChangeListener.
 *    • RadioButtons recebem automaticamente um ID único se não possuírem um.
 *    • Ao adicionar um RadioButton já marcado, ele se torna o selecionado.
 *    • Mudanças no filho disparam lógica centralizada no grupo.
 */

public class RadioGroup extends LinearLayout {

    /* ----------------------------------------------------------
       ID do RadioButton atualmente marcado dentro deste grupo.
       - -1 significa que nenhum está marcado.
       ---------------------------------------------------------- */
    private int checkedId = -1;

    /* ----------------------------------------------------------
       Listener definido pelo usuário (pode ser null).
       Notifica quando selecionar/deselecionar um rádio.
       ---------------------------------------------------------- */
    private OnCheckedChangeListener onCheckedChangeListener;

    /* ----------------------------------------------------------
       Evita loops recursivos quando desmarcamos internamente
       um rádio para marcar outro.
       ---------------------------------------------------------- */
    private boolean protectFromCheckedChange;

    /** The layout's android:checkedButton, checked once the children are inflated. */
    private int initialCheckedId = -1;

    /*
     * ============================================================
     * LISTENER INTERNO PARA RADIOBUTTONS FILHOS
     * ============================================================
     * Cada RadioButton adicionado à hierarquia recebe este listener, que:
     *
     *      1. Ignora mudanças enquanto o grupo está ajustando estados.
     *      2. Desmarca o rádio atualmente marcado.
     *      3. Define o novo checkedId com o rádio que disparou o evento.
     */

    private final CompoundButton.OnCheckedChangeListener childListener =
            (buttonView, isChecked) -> {

                // Evita loops enquanto estamos modificando outro botão internamente.
                if (protectFromCheckedChange) {
                    // The guard is set while the group changes a button itself, so the callback
                    // from that change is not treated as a new selection.
                    return;
                }

                // Without the guard, unchecking the previous button would call back into this
                // listener and make that button's id the checked one.
                protectFromCheckedChange = true;

                // Desmarca o RadioButton atual (se existir).
                if (checkedId != -1) {
                    // checkedId still names the previous button at this point. The listener
                    // ignores isChecked and takes the id of the button that fired.
                    setCheckedStateForView(checkedId, false);
                }

                // The guard is cleared before setCheckedId. The previous button is already
                // unchecked by the time the external listener hears the new id.
                protectFromCheckedChange = false;

                // Agora define como novo marcado aquele que disparou o evento.
                setCheckedId(buttonView.getId());
            };

    /*
     * ============================================================
     * Construtores
     * ============================================================
     * Ambos definem a orientação padrão VERTICAL.
     * Se um atributo "orientation" for fornecido no XML, ele é respeitado.
     */

    public RadioGroup(Context context) {
        super(context);
        // Vertical is forced here. The XML constructor defaults to vertical only when no
        // orientation attribute is given.
        setOrientation(VERTICAL);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Se NÃO houver atributo 'orientation' no XML, define vertical
        if (attrs == null ||
                attrs.getAttributeValue(
                        "http://schemas.android.com/apk/res/android",
                        "orientation"
                ) == null) {
            setOrientation(VERTICAL);
        }
        if (attrs != null) {
            initialCheckedId = attrs.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res/android", "checkedButton", -1);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (initialCheckedId != -1) check(initialCheckedId);
    }

    /*
     * ============================================================
     * HIERARQUIA: quando filhos são adicionados ou removidos
     * ============================================================
     */

    /**
     * A partir do momento em que um filho é anexado, interceptamos
     * apenas os RadioButtons.
     */
    @Override
    protected void onViewAdded(View child) {

        super.onViewAdded(child);

        // Only RadioButton children join the group. Other views are laid out but never selected.
        if (child instanceof RadioButton rb) {

            // Se o RadioButton não tem ID → gera um
            if (rb.getId() == View.NO_ID) {
                // -1 equals View.NO_ID and stands for "none", so a button without an id could not
                // be told apart from no selection. Generated ids also let findViewById find the
                // button later.
                rb.setId(View.generateViewId());
            }

            // Registra o listener interno
            rb.widgetListener = childListener;

            // Se ele chegou marcado, devemos ajustar a seleção atual
            if (rb.isChecked()) {

                // A child added already checked replaces the current selection. When several
                // arrive checked, the last one added stays checked.
                protectFromCheckedChange = true;

                if (checkedId != -1) {
                    // desmarca o anterior
                    setCheckedStateForView(checkedId, false);
                }

                protectFromCheckedChange = false;

                setCheckedId(rb.getId());
            }
        }
    }

    /**
     * Quando um filho é removido, removemos também o listener interno.
     */
    @Override
    protected void onViewRemoved(View child) {

        if (child instanceof RadioButton rb) {
            // Clearing the listener stops a removed button from changing this group's selection.
            // checkedId is not reset here.
            rb.widgetListener = null;
        }

        super.onViewRemoved(child);
    }

    /*
     * ============================================================
     * MUDANÇA DE SELEÇÃO
     * ============================================================
     */

    /**
     * Marca o RadioButton cuja ID foi passada.
     * Passar -1 desmarca todos.
     */
    public void check(int id) {

        // Nenhuma mudança necessária
        if (id != -1 && (id == checkedId)) {
            // check(-1) skips this early return but ends as a no-op when nothing is checked,
            // because setCheckedId ignores an unchanged id.
            return;
        }

        // Desmarca atual
        if (checkedId != -1) {
            setCheckedStateForView(checkedId, false);
        }

        // Marca o novo
        if (id != -1) {
            // The guard set inside setCheckedStateForView keeps the child callback silent, so
            // setCheckedId below notifies the listener exactly once.
            setCheckedStateForView(id, true);
        }

        // The id is recorded even if no RadioButton with that id is found.
        setCheckedId(id);
    }

    /**
     * Desmarca todos os filhos.
     */
    public void clearCheck() {
        check(-1);
    }

    /**
     * Retorna o ID atualmente marcado (ou -1 se nenhum).
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Define um listener de mudança de seleção.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        onCheckedChangeListener = l;
    }

    /*
     * ============================================================
     * MANIPULAÇÃO INTERNA DO ESTADO MARCADO
     * ============================================================
     */

    /**
     * Atualiza o ID marcado e notifica o listener.
     */
    private void setCheckedId(int id) {

        if (id == checkedId) return; // sem mudança → não notifica

        checkedId = id;

        // Notifica callback externo
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * Marca ou desmarca um RadioButton específico.
     *
     * Essa função é usada internamente para desmarcar o anterior
     * e marcar o novo.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {

        // findViewById searches this group and its descendants. An id that resolves to anything
        // other than a RadioButton is ignored.
        View view = findViewById(viewId);

        if (view instanceof RadioButton rb) {

            // impede que esse evento reentre no listener
            boolean oldValue = protectFromCheckedChange;
            protectFromCheckedChange = true;

            rb.setChecked(checked);

            // Restores the previous value rather than false, so a call made while the child
            // listener already holds the guard leaves it set.
            protectFromCheckedChange = oldValue;
        }
    }

    /*
     * ============================================================
     * INTERFACE PARA CALLBACK
     * ============================================================
     * Usada para o usuário ser notificado quando a seleção mudar.
     */
    public interface OnCheckedChangeListener {

        /**
         * Chamado quando a seleção muda.
         *
         * @param group     o RadioGroup onde ocorreu a mudança
         * @param checkedId o ID do RadioButton marcado (ou -1)
         */
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** A child the layout gives no size wraps its content, as a radio button's label does. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            width = a.hasValue(widthAttr) ? a.getLayoutDimension(widthAttr, "layout_width") : WRAP_CONTENT;
            height = a.hasValue(heightAttr) ? a.getLayoutDimension(heightAttr, "layout_height") : WRAP_CONTENT;
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Identifica semanticamente o tipo deste View para serviços
        // de acessibilidade (TalkBack, etc.).
        return RadioGroup.class.getName();
    }
}
