package android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/*
 * ============================================================
 * PROGRESSBAR (VIEW)
 * ============================================================
 * ProgressBar representa uma barra de progresso.
 * 
 * Essa versão simplificada preserva:
 * - Modo determinado (progress + max + secondary)
 * - Modo indeterminado
 * - Drawables separados para progresso e indeterminate
 * - Tints
 * - Redesenho baseado em nível (levels 0 a 10000)
 * 
 * O drawable atual é desenhado dentro da área da View; para o modo
 * determinado, atualizamos seu "nível" e o próprio drawable define
 * como renderizar o progresso.
 * 
 * ============================================================
 */
public class ProgressBar extends View {

    // Atributos principais de progresso.
    private int max = 100;
    /**
     * progress and secondaryProgress are kept inside [min, max] by the setters. While
     * indeterminate they keep their last values, but the getters report 0.
     */
    private int progress;
    private int secondaryProgress;
    /**
     * min starts at 0 and is not read from XML, so only setMin moves it. setMin caps it at max,
     * and setMax never lets max drop below it.
     */
    private int min;

    // Indica se a barra está no modo indeterminado.
    private boolean indeterminate;

    // Drawables para progresso e indeterminate.
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    /**
     * Set only from XML. Once it is true, setIndeterminate refuses to leave indeterminate mode but
     * still allows entering it.
     */
    private boolean onlyIndeterminate;

    // Tints
    private ColorStateList progressTint;
    private PorterDuff.Mode progressTintMode;

    private ColorStateList progressBackgroundTint;
    private PorterDuff.Mode progressBackgroundTintMode;

    private ColorStateList indeterminateTint;
    private PorterDuff.Mode indeterminateTintMode;

    private ColorStateList secondaryProgressTint;

    // IDs das camadas internas (android.R.id.background e android.R.id.secondaryProgress).
    private static final int ID_BACKGROUND = 0x01020000;
    /**
     * These must match the ids given to the layers of a LayerDrawable progress drawable. A layer
     * without one of these ids gets no background or secondary tint.
     */
    private static final int ID_SECONDARY_PROGRESS = 0x0102000F;

    public ProgressBar(Context context) {
        // Delegar para o construtor com AttributeSet nulo.
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        // Delegar com um valor padrão de estilo zero.
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Delegar para o construtor com estilo.
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Se foram passados atributos XML, lê valores básicos.
        if (attrs != null) {
            // Namespace padrão do Android para atributos.
            final String ns = "http://schemas.android.com/apk/res/android";

            // Lê o valor máximo da barra (valor do atributo XML "max").
            max = attrs.getAttributeIntValue(ns, "max", max);

            // Lê o progresso inicial (atributo XML "progress").
            progress = attrs.getAttributeIntValue(ns, "progress", 0);

            // Lê se a barra deve iniciar em modo indeterminado.
            indeterminate = attrs.getAttributeBooleanValue(ns, "indeterminate", false);

            // Lê se apenas o modo indeterminado é permitido.
            onlyIndeterminate = attrs.getAttributeBooleanValue(ns, "indeterminateOnly", false);
        }
    }

    /*
     * ============================================================
     * MODO INDETERMINATE
     * ============================================================
     */

    public synchronized boolean isIndeterminate() {
        // Retorna se a barra está em modo indeterminate.
        return indeterminate;
    }

    /**
     * While indeterminate is on, setProgressInternal and setSecondaryProgress drop incoming
     * values. Dropped values are not applied when the mode is turned off.
     */
    public synchronized void setIndeterminate(boolean value) {
        // Se a barra é "onlyIndeterminate", ignora tentativas de desligar.
        if (onlyIndeterminate && !value) {
            return;
        }

        // Se o valor não mudou, não faz nada.
        if (value == indeterminate) {
            return;
        }

        // Atualiza o estado interno.
        indeterminate = value;

        // Atualiza animação interna.
        animateIndeterminate();

        // Solicita redraw.
        invalidate();
    }

    private void animateIndeterminate() {
        // Só atua se o drawable de indeterminate implementar Animatable.
        if (indeterminateDrawable instanceof Animatable animatable) {
            // The animation runs only while attached. A drawable set before attachment is started
            // later from onAttachedToWindow.
            if (indeterminate && isAttachedToWindow()) {
                // Inicia animação se a barra está anexada e indeterminate.
                animatable.start();
            } else {
                // Caso contrário, para a animação.
                animatable.stop();
            }
        }
    }

    /*
     * ============================================================
     * INDETERMINATE DRAWABLE
     * ============================================================
     */

    public Drawable getIndeterminateDrawable() {
        // Retorna o drawable usado para desenhar o modo indeterminado.
        return indeterminateDrawable;
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        // Se não mudou, não faz nada.
        if (indeterminateDrawable == drawable) return;

        // Remove callback do drawable anterior.
        if (indeterminateDrawable != null) {
            // Clearing the old callback stops the replaced drawable from invalidating or
            // scheduling work on this view.
            indeterminateDrawable.setCallback(null);
        }

        // Armazena novo drawable.
        indeterminateDrawable = drawable;

        // Ajusta callback e tint do novo drawable.
        if (drawable != null) {
            drawable.setCallback(this);
            if (indeterminateTint != null) {
                drawable.setTintList(indeterminateTint);
            }
        }

        // Inicia ou pausa animação conforme o modo e o estado de anexação.
        animateIndeterminate();

        // Garante re-layout e redraw.
        requestLayout();
        // requestLayout is needed because onMeasure sizes the view from the drawable's intrinsic
        // size.
        invalidate();
    }

    /*
     * ============================================================
     * PROGRESS DRAWABLE (BARRA DETERMINADA)
     * ============================================================
     */

    public Drawable getProgressDrawable() {
        // Retorna o drawable usado para representar o progresso.
        return progressDrawable;
    }

    public void setProgressDrawable(Drawable drawable) {
        // Se não mudou, não faz nada.
        if (progressDrawable == drawable) return;

        // Remove callback do drawable anterior.
        if (progressDrawable != null) {
            progressDrawable.setCallback(null);
        }

        // Armazena novo drawable.
        progressDrawable = drawable;

        // Ajusta callback, tint e nível para o novo drawable.
        if (drawable != null) {
            drawable.setCallback(this);
            if (progressTint != null) {
                drawable.setTintList(progressTint);
            }
            // Pushes the current level so the new drawable shows the existing progress without
            // waiting for the next setProgress.
            refreshLevel();
        }

        // Garante re-layout e redraw.
        requestLayout();
        invalidate();
    }

    /*
     * ============================================================
     * TINTS
     * ============================================================
     * Estes tints são aplicados ao drawable de progresso ou às
     * suas camadas internas.
     */

    public void setProgressTintList(ColorStateList tint) {
        // Armazena o tint principal.
        progressTint = tint;
        // Aplica diretamente ao drawable, se houver.
        if (progressDrawable != null) {
            progressDrawable.setTintList(tint);
        }
    }

    public ColorStateList getProgressTintList() {
        // Retorna o tint atual aplicado ao progresso.
        return progressTint;
    }

    public void setProgressTintMode(PorterDuff.Mode mode) {
        // Atualiza o modo de combinação usado na coloração.
        progressTintMode = mode;
        // Aplica ao drawable, se existir.
        if (progressDrawable != null && mode != null) {
            // A null mode is stored but not pushed, so the drawable keeps whatever mode it already
            // had.
            progressDrawable.setTintMode(mode);
        }
    }

    public PorterDuff.Mode getProgressTintMode() {
        // Retorna o modo atual de tint do progresso.
        return progressTintMode;
    }

    public void setProgressBackgroundTintList(ColorStateList tint) {
        // Armazena o tint para a camada de fundo.
        progressBackgroundTint = tint;
        // Procura a camada de fundo dentro da camada de progresso.
        Drawable bg = layer(ID_BACKGROUND);
        // Affects only the drawable present now. setProgressDrawable reapplies only progressTint,
        // so this tint is not carried to a replacement drawable.
        if (bg != null) bg.setTintList(tint);
    }

    public ColorStateList getProgressBackgroundTintList() {
        return progressBackgroundTint;
    }

    public void setProgressBackgroundTintMode(PorterDuff.Mode mode) {
        // Armazena e aplica o modo de tint para o fundo.
        progressBackgroundTintMode = mode;
        Drawable bg = layer(ID_BACKGROUND);
        if (bg != null && mode != null) bg.setTintMode(mode);
    }

    public PorterDuff.Mode getProgressBackgroundTintMode() {
        return progressBackgroundTintMode;
    }

    public void setSecondaryProgressTintList(ColorStateList tint) {
        // Armazena e aplica o tint para a camada de progresso secundário.
        secondaryProgressTint = tint;
        Drawable sec = layer(ID_SECONDARY_PROGRESS);
        if (sec != null) sec.setTintList(tint);
    }

    public ColorStateList getSecondaryProgressTintList() {
        return secondaryProgressTint;
    }

    /*
     * ============================================================
     * INDETERMINATE TINTS
     * ============================================================
     * Tratamento específico para o drawable usado no modo indeterminado.
     */

    public void setIndeterminateTintList(ColorStateList tint) {
        // Armazena e aplica o tint no drawable de indeterminate.
        indeterminateTint = tint;
        // setIndeterminateDrawable reapplies this list to any later drawable; the mode is not
        // reapplied there.
        if (indeterminateDrawable != null)
            indeterminateDrawable.setTintList(tint);
    }

    public ColorStateList getIndeterminateTintList() {
        return indeterminateTint;
    }

    public void setIndeterminateTintMode(PorterDuff.Mode mode) {
        // Armazena e aplica o modo de tint para o indeterminate.
        indeterminateTintMode = mode;
        if (indeterminateDrawable != null && mode != null)
            indeterminateDrawable.setTintMode(mode);
    }

    public PorterDuff.Mode getIndeterminateTintMode() {
        return indeterminateTintMode;
    }

    /*
     * ============================================================
     * RECUPERAR CAMADAS INTERNAS
     * ============================================================
     * Usado para localizar camadas de fundo e progresso secundário
     * dentro do LayerDrawable associado ao modo determinado.
     */
    private Drawable layer(int id) {
        // Retorna null se o drawable principal não for LayerDrawable.
        if (!(progressDrawable instanceof LayerDrawable ld))
            return null;

        // Busca a camada pelo ID informado.
        return ld.findDrawableByLayerId(id);
    }

    // Gancho para subclasses reagirem a mudanças de progresso.
    void onProgressRefresh(boolean fromUser) {
    }

    /**
     * Drawable levels run from 0 to 10000, and level() maps [min, max] onto that range.
     */
    private static final int MAX_LEVEL = 10000;

    public synchronized void setProgress(int p) {
        // Delega para a versão interna, como mudança não feita pelo usuário.
        setProgressInternal(p, false);
    }

    /**
     * This method is not synchronized itself, but it calls the synchronized setProgressInternal
     * and always reports fromUser as false.
     */
    public void setProgress(int p, boolean animate) {
        // Sem suporte a animação: o parâmetro é ignorado.
        setProgressInternal(p, false);
    }

    /**
     * Returns true only when the stored value changed, and only then does onProgressRefresh run.
     * Example with min 0 and max 100: p = 150 stores 100, p = -5 stores 0, and a repeat call with
     * 100 returns false.
     */
    synchronized boolean setProgressInternal(int p, boolean fromUser) {
        // Em modo indeterminado não atualiza progresso manualmente.
        if (indeterminate) return false;

        // Faz clamp do valor informado entre min e max.
        int clamped = Math.max(min, Math.min(max, p));

        if (clamped == progress) return false;

        // Atualiza e aplica no drawable de progresso.
        progress = clamped;
        refreshLevel();
        // Runs after refreshLevel, so a hook that reads getProgress, or on the main thread the
        // drawable level, sees the new value.
        onProgressRefresh(fromUser);
        return true;
    }

    /**
     * Clamped like progress but not passed to level(). refreshLevel sets the drawable level from
     * the primary progress only.
     */
    public synchronized void setSecondaryProgress(int p) {
        // Não faz sentido em modo indeterminado.
        if (indeterminate) return;
        // Respeita os limites [min, max].
        secondaryProgress = Math.max(min, Math.min(max, p));
        refreshLevel();
    }

    /*
     * ============================================================
     * GETTERS
     * ============================================================
     * Métodos de acesso ao estado atual.
     */

    public synchronized int getProgress() {
        // Em modo indeterminate o progresso determinado não se aplica.
        return indeterminate ? 0 : progress;
    }

    public synchronized int getSecondaryProgress() {
        return indeterminate ? 0 : secondaryProgress;
    }

    public synchronized int getMin() {
        // Sempre pode ser consultado, independentemente do modo.
        return min;
    }

    public synchronized int getMax() {
        return max;
    }

    /*
     * ============================================================
     * MIN / MAX
     * ============================================================
     * Ajusta os intervalos de progresso da barra e reaplica o valor
     * atual para permanecer dentro das novas faixas.
     */

    public synchronized void setMin(int m) {
        // Garante que min não seja maior que max.
        min = Math.min(m, max);

        // Se o progresso atual ficou abaixo do min, ajusta.
        if (progress < min)
            setProgressInternal(min, false);

        // Raising progress through setProgressInternal fires onProgressRefresh with fromUser
        // false.
        refreshLevel();
    }

    public synchronized void setMax(int m) {
        // max não pode ser menor que min.
        max = Math.max(m, min);

        // Se o progresso atual ficou acima do max, ajusta.
        if (progress > max) progress = max;
        // Lowering progress here writes the field directly, so onProgressRefresh is not called for
        // this change.
        if (secondaryProgress > max) secondaryProgress = max;

        refreshLevel();
    }

    /**
     * The sum uses the stored field, not getProgress. In indeterminate mode it is based on the
     * hidden value, and setProgress then ignores it.
     */
    public final synchronized void incrementProgressBy(int v) {
        // Utilitário para soma incremental no progresso.
        setProgress(progress + v);
    }

    public final synchronized void incrementSecondaryProgressBy(int v) {
        // Utilitário para soma incremental do progresso secundário.
        setSecondaryProgress(secondaryProgress + v);
    }

    /**
     * The long cast keeps (value - min) * 10000 from overflowing int once the span passes about
     * 214748. Example: min 20, max 120 and value 57 give 37 * 10000 / 100 = 3700. A value equal to
     * max always yields 10000.
     */
    int level(int value) {
        // Calcula o intervalo total (max - min).
        int range = max - min;

        // Se não houver intervalo útil, retorna nível 0 para evitar divisão por zero.
        if (range <= 0) return 0;

        // Converte o valor absoluto (entre min e max) em um nível de 0 a MAX_LEVEL.
        // A conversão usa proporção simples e arredondamento por truncamento (int).
        return (int) ((value - min) * (long) MAX_LEVEL / range);
    }

    private void refreshLevel() {
        // Views belong to the main thread, so a worker's setProgress is posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::refreshLevel);
            return;
        }
        // Atualiza o nível do drawable de progresso, se houver.
        if (progressDrawable != null) {
            // The drawable decides how this level is drawn; only the primary progress reaches it.
            progressDrawable.setLevel(level(progress));
        }

        // Solicita redraw, garantindo atualização visual da barra.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        // Executa lógica padrão da View ao ser anexada à janela.
        super.onAttachedToWindow();

        // Garante que a animação do modo indeterminate seja configurada
        // (inicia ou pausa) de acordo com o estado atual.
        animateIndeterminate();
    }

    /**
     * Stopping before super means the animation is not left running after detachment.
     * onAttachedToWindow restarts it if the bar is still indeterminate.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Se o drawable de indeterminate implementa Animatable, garante
        // que a animação seja interrompida antes de ser removido.
        if (indeterminateDrawable instanceof Animatable a)
            a.stop();

        // Executa lógica padrão da View ao ser desanexada da janela.
        super.onDetachedFromWindow();
    }

    /**
     * A drawable that uses this view as its callback triggers a redraw only when this returns true
     * for it. That is why both drawables are listed.
     */
    @Override
    protected boolean verifyDrawable(Drawable d) {
        // Permite que o sistema reconheça o drawable principal,
        // o indeterminate ou quaisquer drawables internos da View.
        return d == progressDrawable ||
                d == indeterminateDrawable ||
                super.verifyDrawable(d);
    }

    /**
     * Both drawables receive the state, not only the active one, so switching modes shows the
     * correct state at once.
     */
    @Override
    protected void drawableStateChanged() {
        // Notifica a View base sobre mudanças de estado (pressed, enabled, etc.).
        super.drawableStateChanged();

        // Obtém o estado atual da View.
        int[] state = getDrawableState();

        // Se o drawable principal for stateful, atualiza seu estado.
        if (progressDrawable != null && progressDrawable.isStateful())
            progressDrawable.setState(state);

        // O mesmo ocorre para o drawable de modo indeterminate.
        if (indeterminateDrawable != null && indeterminateDrawable.isStateful())
            indeterminateDrawable.setState(state);
    }

    /**
     * In indeterminate mode the indeterminate drawable is chosen even when it is null. In that
     * case nothing is drawn and onMeasure sizes the view to its padding.
     */
    Drawable current() {
        // Retorna o drawable apropriado para o modo atual:
        // indeterminado ou determinado.
        return indeterminate ? indeterminateDrawable : progressDrawable;
    }

    /*
     * ============================================================
     * MEASURE
     * ============================================================
     * Determina o tamanho mínimo da barra de progresso com base
     * nas dimensões intrínsecas do drawable atual e do padding.
     */
    @Override
    protected void onMeasure(int w, int h) {
        // A drawable without an intrinsic size reports -1, which is clamped to 0 below. Example:
        // intrinsic height 4 with 8 px top and bottom padding gives 20, before the suggested
        // minimum and the MeasureSpec apply.
        Drawable d = current();

        // Calcula largura e altura intrínsecas a partir do drawable, com clamp mínimo em 0.
        int dw = d != null ? Math.max(0, d.getIntrinsicWidth()) : 0;
        int dh = d != null ? Math.max(0, d.getIntrinsicHeight()) : 0;

        // Inclui o padding horizontal e vertical na largura e altura totais.
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        // Usa resolveSizeAndState para respeitar os modos de medida e as MeasureSpecs.
        setMeasuredDimension(
                resolveSizeAndState(Math.max(dw, getSuggestedMinimumWidth()), w, 0),
                resolveSizeAndState(Math.max(dh, getSuggestedMinimumHeight()), h, 0)
        );
    }

    /*
     * ============================================================
     * DRAW
     * ============================================================
     * Desenha o drawable atual dentro da área da View,
     * aplicando o padding.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Obtém o drawable adequado ao modo (progressDrawable ou indeterminateDrawable).
        Drawable d = current();

        // Se não houver drawable configurado, não há o que desenhar.
        if (d == null) return;

        // Define os bounds do drawable levando em consideração o padding.
        d.setBounds(getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        // Desenha no canvas fornecido.
        d.draw(canvas);
    }

    /**
     * Subclasses that do not override this are reported to accessibility services as a progress
     * bar.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        // Define o nome da classe para fins de acessibilidade.
        return ProgressBar.class.getName();
    }
}
