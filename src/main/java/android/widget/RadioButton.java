package android.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * ============================================================
 * RADIOBUTTON (WIDGET)
 * ============================================================
 * O RadioButton é um CompoundButton com um comportamento levemente
 * diferente:
 * - normalmente é usado dentro de um RadioGroup, que garante que apenas
 *   um rádio esteja marcado por vez;
 * - não permite desmarcar um rádio apenas clicando sobre ele; a troca
 *   de seleção é feita pelo RadioGroup ao selecionar outro filho.
 *
 * Esta classe é bem enxuta: a lógica de estado (checked) fica na
 * classe base CompoundButton. Aqui apenas ajustamos o comportamento
 * do toggle para refletir a semântica de rádio.
 */

public class RadioButton extends CompoundButton {

    // Construtor simples usado típico de UI programática.
    public RadioButton(Context context) {
        this(context, null);
    }

    // Construtor com AttributeSet, usado na inflação via XML.
    public RadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Construtor com defStyleAttr; delega para o construtor com defStyleRes.
    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    // Construtor principal, delegando para CompoundButton.
    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /*
     * ============================================================
     * TOGGLE (COMPORTAMENTO ESPECÍFICO DE RADIOBUTTON)
     * ============================================================
     * Em um RadioButton, não deve ser possível desmarcá-lo apenas
     * clicando sobre ele quando já está marcado. A gestão da seleção
     * exclusiva fica por conta do RadioGroup.
     *
     * Assim, sobrescrevemos toggle() para “ignorar” a mudança caso o
     * estado atual seja checked. Se não estiver marcado, delegamos
     * a lógica padrão para a classe base.
     */

    @Override
    public void toggle() {

        // Se o rádio já está marcado, ignora o clique de toggle.
        if (isChecked()) {
            // Once checked, a click leaves the button checked. Only the RadioGroup, or a direct
            // setChecked(false), can clear it, so a group keeps a selection once the user has
            // picked one.
            return;
        }

        // Caso contrário, usa o comportamento padrão herdado.
        super.toggle();
    }

    /**
     * Lets accessibility services announce this widget as a radio button rather than as a generic
     * compound button.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        // Nome da classe usada por serviços de acessibilidade
        // para identificar o tipo de widget.
        return RadioButton.class.getName();
    }
}
