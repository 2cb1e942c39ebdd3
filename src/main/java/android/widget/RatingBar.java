package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/*
 * ============================================================
 * RATINGBAR (WIDGET)
 * ============================================================
 * Implementação simplificada da classe RatingBar, derivada de AbsSeekBar.
 *
 * O RatingBar adiciona:
 *    • Um número fixo de estrelas (numStars).
 *    • Um tamanho de passo (stepSize), que define a precisão da notação
 *      — ex.: 0.5 = meia estrela, 0.25 = quartos de estrela etc.
 *    • Conversão de progresso (int) ↔ rating (float).
 *    • Modo "isIndicator", que desabilita interação do usuário.
 *    • Listener que notifica mudanças de avaliação.
 */

public class RatingBar extends AbsSeekBar {

    /* ------------------------------------------------------------
       Número de estrelas exibidas.
       Valor padrão: 5
       ------------------------------------------------------------ */
    private int numStars = 5;

    /* ------------------------------------------------------------
       Incremento mínimo permitido no rating (ex.: 0.5 → meia estrela).
       Valor padrão: 0.5
       rating = progress * stepSize
       ------------------------------------------------------------ */
    private float stepSize = 0.5f;

    /* ------------------------------------------------------------
       Listener para quando o rating muda.
       ------------------------------------------------------------ */
    private OnRatingBarChangeListener listener;

    /* ------------------------------------------------------------
       Indica se o RatingBar está em modo "indicator apenas".
       indicator = true significa:
           • o usuário não pode alterar o rating.
       Equivalente a android:isIndicator="true" no XML.
       ------------------------------------------------------------ */
    private boolean indicator;

    /*
     * ============================================================
     * Construtores
     * ============================================================
     */

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Construtor principal responsável por ler atributos XML do
     * RatingBar:
     *  • android:numStars
     *  • android:stepSize
     *  • android:isIndicator
     *  • android:rating
     */
    public RatingBar(Context context, AttributeSet attrs,
                     int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        // Se attrs existir, busca atributos de rating.
        if (attrs != null) {

            final String ns =
                    "http://schemas.android.com/apk/res/android";

            // numStars vem do XML. Se não existir → usa padrão (5); mínimo 1.
            numStars = Math.max(1, attrs.getAttributeIntValue(ns,
                    "numStars", numStars));

            // stepSize vem do XML. Se for positivo, substitui.
            float step = attrs.getAttributeFloatValue(ns,
                    "stepSize", stepSize);

            // A zero or negative step would make numStars / stepSize infinite or negative.
            // Math.round of Infinity is Integer.MAX_VALUE, so such values keep the default.
            if (step > 0) {
                stepSize = step;
            }

            // Indica se RatingBar é apenas indicador.
            indicator = attrs.getAttributeBooleanValue(ns,
                    "isIndicator", false);
            if (indicator) setFocusable(false);
        }

        /*
         * O max interno do progresso é o número de passos:
         *     max = numStars / stepSize
         */
        setMax(Math.round(numStars / stepSize));

        // Se foram passados atributos, definir o rating inicial
        if (attrs != null) {
            // Applied after setMax, so the rating is clamped against the star count rather than
            // the earlier max.
            float initialRating =
                    attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android",
                            "rating", 0f);

            setRating(initialRating);
        }
    }

    /*
     * ============================================================
     * LISTENER PARA MUDANÇA DE AVALIAÇÃO
     * ============================================================
     */

    /**
     * Define o listener que será notificado quando a avaliação mudar.
     *
     * Os parâmetros passados são:
     *      • RatingBar → a própria view
     *      • float rating → valor decimal (ex.: 2.5)
     *      • boolean fromUser → se foi o usuário que alterou
     */
    public void setOnRatingBarChangeListener(OnRatingBarChangeListener l) {
        listener = l;
    }

    /**
     * Retorna o listener atual. Pode ser null.
     */
    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return listener;
    }

    /*
     * ============================================================
     * MODO INDICADOR
     * ============================================================
     */

    /**
     * Define se o RatingBar funcionará apenas como “indicador”.
     *
     * Quando true → o usuário não consegue mudar a avaliação.
     */
    public void setIsIndicator(boolean b) {
        // Removing focusability means the bar cannot take key focus while it only shows a value.
        indicator = b;

        // Se é indicador, o RatingBar torna-se não-focável.
        setFocusable(!b);
    }

    public boolean isIndicator() {
        return indicator;
    }

    /*
     * ============================================================
     * NUMSTARS (quantidade de estrelas)
     * ============================================================
     */

    /**
     * Altera o número de estrelas renderizadas:
     *      • mantém o rating atual
     *      • recalcula max interno
     *      • solicita requestLayout() porque o tamanho total muda
     */
    public void setNumStars(int num) {
        // Zero or negative counts are ignored, leaving the stars and max unchanged.
        if (num <= 0) return;

        // Preserva o rating atual antes da alteração
        float oldRating = getRating();

        // oldRating was read first because setMax may lower progress. Example at step 0.5: going
        // from 5 to 3 stars changes max from 10 to 6, and a rating of 4.5 ends as 3.0.
        numStars = num;

        // Ajusta o "max" interno do SeekBar com base no novo número.
        setMax(Math.round(numStars / stepSize));

        // Reaplica rating, respeitando novos limites
        setRating(oldRating);

        // O layout precisa ser reconstruído (largura muda!)
        requestLayout();
    }

    public int getNumStars() {
        return numStars;
    }

    // Converte o rating em progresso (número de passos).
    public void setRating(float rating) {
        // Rounds to the nearest step. Rating 3.7 with stepSize 0.5 gives round(7.4) = 7, which
        // reads back as 3.5.
        setProgress(Math.round(rating / stepSize));
    }

    public float getRating() {
        // In indeterminate mode getProgress returns 0, so the rating reads 0.
        return getProgress() * stepSize;
    }

    /*
     * ============================================================
     * STEPSIZE (precisão decimal da avaliação)
     * ============================================================
     */

    /**
     * Altera o tamanho do passo (precision):
     *      • preserva rating atual
     *      • recalcula max
     *      • reaplica rating
     */
    public void setStepSize(float size) {
        if (size <= 0) return;

        // Read before stepSize changes, because getRating multiplies progress by stepSize.
        // Example: rating 2.5 at step 0.5 is progress 5; after switching to 0.25 the same rating
        // must become progress 10.
        float oldRating = getRating();

        stepSize = size;
        // max is the number of steps; for example, 5 stars at step 0.25 gives max 20.
        setMax(Math.round(numStars / stepSize));
        // Goes through setProgress, so the listener fires with fromUser false whenever the step
        // count changes.
        setRating(oldRating);
    }

    public float getStepSize() {
        return stepSize;
    }

    /*
     * ============================================================
     * EVENTO INTERNO: quando progresso muda
     * ============================================================
     */

    /**
     * Sobrescrevemos este callback do ProgressBar para notificar
     * o listener (OnRatingBarChangeListener), convertendo
     * progresso → rating.
     */
    @Override
    void onProgressRefresh(boolean fromUser) {
        // Runs only when setProgressInternal actually changed the progress, passing its fromUser
        // on unchanged.
        if (listener != null) {
            listener.onRatingChanged(this, getRating(), fromUser);
        }
    }

    /*
     * ============================================================
     * Touch Events
     * ============================================================
     */

    /**
     * Se o RatingBar for "indicator", não responde a toques.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator) {
            // Returning false on ACTION_DOWN means the rest of the gesture is not delivered here,
            // so no tap or drag reaches AbsSeekBar.
            return false; // descarta evento
        }
        // Caso contrário, comportamento padrão do SeekBar.
        return super.onTouchEvent(event);
    }

    /*
     * ============================================================
     * Listener interface
     * ============================================================
     */

    public interface OnRatingBarChangeListener {

        /**
         * Called when the rating changes.
         *
         * @param ratingBar The RatingBar that has changed
         * @param rating The new rating, between 0 and numStars
         * @param fromUser True if the rating change was triggered by the user
         */
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Nome semântico exibido em serviços de acessibilidade (TalkBack etc.).
        return RatingBar.class.getName();
    }
}
